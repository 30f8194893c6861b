package com.obdanex.xporience.utils;

public class StringMatcher {
    // Scans original for the first character of keyword; once a match has started,
    // the rest of keyword must follow contiguously or the search stops.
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
                    // A partial match is never restarted, so original "aab" with keyword "ab"
                    // gives false.
                    break;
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
