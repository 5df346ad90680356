// Stand-in for the OAID SDK (not served by any registry): no vendor advertising-id service is
// here, so the OAID is empty.
package com.bravavik.android.oaid;

import android.content.Context;
import android.os.Build;

public class SysInfo {
    public static String getOaid(Context context) {
        return "";
    }

    /**
     * The OS and device facts as text.
     */
    public static String getInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "); "
                + Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }
}
