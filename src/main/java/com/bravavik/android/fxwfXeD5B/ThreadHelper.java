/*
 * Each call returns a new Handler bound to the main thread's looper.
 */
package com.bravavik.android.fxwfXeD5B;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
