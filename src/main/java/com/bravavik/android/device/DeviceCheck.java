package com.bravavik.android.device;

import android.os.Build;

public class DeviceCheck {
    /**
     * Xiaomi's Android 7 notification shade cuts the big custom layout, so it is left out there.
     */
    public static boolean shouldSkipBigLayout() {
        // The range is N inclusive to O exclusive, which means API 24 and 25 only.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    /**
     * Meizu's Flyme draws its own icon over a notification's large icon, so none is set there.
     */
    public static boolean canShowLargeIcon() {
        // The check ignores case and looks only at the manufacturer string.
        return !"meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
