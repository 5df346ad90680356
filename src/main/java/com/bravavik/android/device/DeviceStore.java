/*
 * Keeps device-level string values in a private preferences file named DEVICE_SP, set up once
 * through initWithAppId or init. Setup stores the application context and default channel id in
 * static fields, moves four keys out of the GLOBAL_SP file when they hold non-empty values, and
 * then writes the app id. getCachedValue and putCachedValue use the deviceSp field, which stays
 * null until setup runs, so they need setup first.
 */
package com.bravavik.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceStore {
    private static final String DEVICE_SP_NAME = "DEVICE_SP";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    private static SharedPreferences deviceSp;
    public static boolean initialized = false;
    public static String defaultChannelQid;

    public final static String CHANNEL_QID_KEY = "CHANNEL_QID";

    public final static String MAC_CACHE_KEY = "CACHED_MAC";
    public final static String IMEI_CACHE_KEY = "CACHED_IMEI";
    public final static String IMEI_X_CACHE_KEY = "CACHED_IMEI_X";
    public final static String SSID_CACHE_KEY = "CACHED_SSID";
    public final static String SIM_OPERATOR_CACHE_KEY = "CACHED_SIM_OPERATOR";
    public final static String ANDROID_ID_CACHE_KEY = "CACHED_ANDROID_ID";
    public final static String UUID_CACHE_KEY = "CACHED_UUID";
    public final static String DEVICE_ID_CACHE_KEY = "CACHED_DEVICE_ID";
    public final static String UNIQUE_DEVICE_ID_KEY = "UNIQUE_DEVICE_ID";

    public final static String DEVICE_ID_KEY = "__deviceId__";

    public final static String APP_ID_KEY = "__appid__";

    public static void initWithAppId(Context appContext, String defaultChannelQid, String appId) {
        // Only the first call takes effect; a later call with a different context, channel or app
        // id changes nothing.
        if (initialized) return;
        initialized = true;
        DeviceStore.appContext = appContext;
        DeviceStore.defaultChannelQid = defaultChannelQid;
        // GLOBAL_SP is the source of the moved keys; TokenStore still reads SAVE_TOKEN from it.
        SharedPreferences globalPrefs = appContext.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
        deviceSp = appContext.getSharedPreferences(DEVICE_SP_NAME, Context.MODE_PRIVATE);
        // 迁移 channelQid
        migrateKey(CHANNEL_QID_KEY, globalPrefs, deviceSp);
        // 迁移 deviceId
        migrateKey(UNIQUE_DEVICE_ID_KEY, globalPrefs, deviceSp);
        // 迁移 DEVICE_ID_KEY
        migrateKey(DEVICE_ID_KEY, globalPrefs, deviceSp);
        // 迁移 APP_ID_KEY
        migrateKey(APP_ID_KEY, globalPrefs, deviceSp);
        // Runs after the moves, so the given app id overwrites any APP_ID_KEY value just moved;
        // through init this writes the empty string.
        putCachedValue(APP_ID_KEY, appId);
    }

    public static synchronized void init(Context appContext, String defaultChannelQid) {
        //默认
        initWithAppId(appContext, defaultChannelQid, "");
    }

    public static String getCachedValue(String key) {
        // An absent key reads as the empty string.
        return deviceSp.getString(key, "");
    }

    public static void putCachedValue(String key, String value) {
        deviceSp.edit().putString(key, value).apply();
    }

    /**
     * Copies a non-empty value and then removes it from the source; an empty or absent source
     * value leaves both files and any existing destination value untouched.
     */
    public static void migrateKey(String key, SharedPreferences from, SharedPreferences to) {
        var value = from.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            to.edit().putString(key, value).apply();
            from.edit().remove(key).apply();
        }
    }

}
