package com.bravavik.android.util;

import android.text.TextUtils;

public class ParameterChecker {
    /**
     * Whether the process name is the package's main process (a sub-process is "package:name").
     */
    public static boolean isCurrentProcess(String processName, String packageName) {
        return !TextUtils.isEmpty(processName) && processName.equals(packageName);
    }
}
