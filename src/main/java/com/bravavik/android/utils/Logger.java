package com.bravavik.android.utils;

import android.util.Log;

/**
 * The SDK layer's log: platform start-up, reporting and blacklist messages.
 */
public class Logger {
    public static final String TAG = "BravavikSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void error(Throwable t) {
        logError(t);
    }
}
