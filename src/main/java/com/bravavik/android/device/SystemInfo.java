/*
 * Reads app and device details: version name and code from the package manager for DeviceStore's
 * context, plus OS release, model and brand from Build. It also decides whether notifications can
 * be shown by combining an app-ops check with the API-level checks available on the running
 * release. The version lookups need DeviceStore to be set up first.
 */
package com.bravavik.android.device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemInfo {

    public static String getAppVersionName() {
        try {
            PackageManager packageManager = DeviceStore.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(DeviceStore.appContext.getPackageName(), 0);
            // May be null if the package declares no version name.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails.
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getAppVersionCode() {
        try {
            PackageManager packageManager = DeviceStore.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(DeviceStore.appContext.getPackageName(), 0);
            // Before API 28 only the int versionCode exists; from 28 the long value is cast to
            // int, keeping its low 32 bits.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return packageInfo.versionCode;
            } else {
                return (int) packageInfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 signals a failed lookup.
        return -1;
    }

    /**
     * Returns false whenever the app-ops check fails. Otherwise, on API 24 and up the app-level
     * switch must also be on, and on API 26 and up the step channel, if it exists, must not have
     * importance NONE; below API 24 the app-ops result alone decides.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean notificationAllowed = AppOpsChecker.isNotificationAllowed(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationAllowed) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android7.0及以上
                if (!manager.areNotificationsEnabled()) {
                    return false;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A channel that was never created comes back null and does not block
                        // notifications.
                        NotificationChannel stepChannel = manager.getNotificationChannel("stepChannelId");
                        if (stepChannel != null) {
                            if (stepChannel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                                return false;
                        }
                    }
                }
            }

        }
        return notificationAllowed;
    }
}
