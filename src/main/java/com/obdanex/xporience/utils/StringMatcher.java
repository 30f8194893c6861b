package com.obdanex.xporience.utils;

public class StringMatcher {
    // Scans original for the first character of keyword; a broken partial match starts again
    // one character after where it began.
    public static boolean match(String original, String keyword){
        boolean match = false;

        // Null input or a keyword longer than original gives false; an empty keyword always
        // matches.
        if((original != null && keyword != null) && (keyword.length() <= original.length())){
            int ptOriginal=0;
            int ptMatch=0;

            while((ptOriginal < original.length()) && (ptMatch < keyword.length())){
                if(keyword.charAt(ptMatch) == original.charAt(ptOriginal)){
                    ptOriginal++;
                    ptMatch++;
                }
                else if(ptMatch > 0){
                    // original "aab" with keyword "ab" starts again at the second 'a'.
                    ptOriginal = ptOriginal - ptMatch + 1;
                    ptMatch = 0;
                }
                else
                    ptOriginal++;
            }

            if(ptMatch == keyword.length()){
                match = true;
            }
        }

        return match;
    }

}
