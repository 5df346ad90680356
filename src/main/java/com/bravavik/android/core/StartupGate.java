/*
 * Initialisation goes ahead only while CacheStatePrefs reports the cached state as active.
 */
package com.bravavik.android.core;

import android.content.Context;

import com.bravavik.android.cache.CacheStatePrefs;

public class StartupGate {
    public static boolean shouldInit(Context context) {
        return CacheStatePrefs.isStateActive(context);
    }
}
