/*
 * Writes messages to the Android log under one tag, and debug messages appear only while DEBUG is
 * set.
 */
package com.obdanex.xporience.utils;

import android.util.Log;

public class XPLog {
    /**
     * Affects only d; i always logs.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "XPORIENCE LOG";

    public static void d(String message){
        if(DEBUG)
            Log.d(TAG, message+"");
    }

    public static void i(String message){
        Log.i(TAG, message+"");
    }
}
