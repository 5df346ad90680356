/*
 * Asks the platform, through the AndroidX compat helper, whether the user currently lets this app
 * post notifications.
 */
package com.bravavik.android.device;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class AppOpsChecker {
    /**
     * The app-ops answer for posting notifications.
     */
    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
