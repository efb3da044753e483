/*
 * Wraps android.util.Log so that one static switch silences debug, error, info and verbose output
 * together. The one-argument overloads log under a fixed tag, and the two-argument ones use the
 * caller's key as the tag.
 */
package com.norvilor.nurum.utils;

import android.util.Log;

public class Logs {
    private static final String TAG = "BTC Template";
    /**
     * Public and mutable, so any caller can turn all logging through this class on or off at
     * runtime.
     */
    public static boolean mIsEnabled = true;


    public static void d(String msg) {
        if(mIsEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String key, String msg) {
        if(mIsEnabled) {
            Log.d(key, msg);
        }
    }

    public static void e(String msg) {
        if(mIsEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String key, String msg) {
        if(mIsEnabled) {
            Log.e(key, msg);
        }
    }

    public static void i(String msg) {
        if(mIsEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String key, String msg) {
        if(mIsEnabled) {
            Log.i(key, msg);
        }
    }

    public static void v(String msg) {
        if(mIsEnabled) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String key, String msg) {
        if(mIsEnabled) {
            Log.v(key, msg);
        }
    }
}
