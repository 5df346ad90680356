/*
 * One shared SdkLog passes i and d calls straight to android.util.Log at info and debug level.
 */
package com.bravavik.android.util2;

import android.util.Log;

public class LogHolder {
    public static final SdkLog logger = new SdkLog();

    public static class SdkLog {
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }
    }
}
