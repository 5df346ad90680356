/*
 * Stores an auth token and its expiry time in the app_token_sp preferences file, falling back to
 * SAVE_TOKEN in GLOBAL_SP when no token is stored there. The stored token is kept in header form
 * with a "Bearer " prefix, while the fallback token has none. Every method reads DeviceStore's
 * context, so DeviceStore must be set up first.
 */
package com.bravavik.android.device;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static final String TOKEN_SP_NAME = "app_token_sp";
    private static final String TOKEN_KEY = "app_token_key";
    private static final String EXP_TIME_KEY = "app_token_exp_time";

    public static void saveExpireTime(long time) {
        DeviceStore.appContext.getSharedPreferences(TOKEN_SP_NAME, Context.MODE_PRIVATE).edit().putLong(EXP_TIME_KEY, time).apply();
    }

    public static String getToken() {
        String fullToken = DeviceStore.appContext.getSharedPreferences(TOKEN_SP_NAME, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
        if (fullToken.isEmpty()) {
            // The fallback token is returned bare.
            return getGlobalPrefs().getString("SAVE_TOKEN", "");
        } else {
            // For "Bearer abc" the prefix starts at 0, and skipping its 7 characters yields "abc".
            int startIndex = fullToken.indexOf("Bearer ");
            return fullToken.substring(startIndex + 7);
        }
    }

    public static long getExpireTime() {
        // 0 when no expiry time has been saved.
        return DeviceStore.appContext.getSharedPreferences(TOKEN_SP_NAME, Context.MODE_PRIVATE).getLong(EXP_TIME_KEY, 0);
    }

    public static String getAuthorizationHeader() {
        String savedToken = DeviceStore.appContext.getSharedPreferences(TOKEN_SP_NAME, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
        if (savedToken.isEmpty()) {
            String saveToken = getGlobalPrefs().getString("SAVE_TOKEN", "");
            if (saveToken.isEmpty()) {
                return "";
            } else {
                // Adds the prefix the fallback token lacks, so both sources give the same header
                // shape.
                return "Bearer " + saveToken;
            }
        } else {
            return savedToken;
        }
    }

    public static void saveToken(String token) {
        // Stored as given; getToken expects it to contain the "Bearer " prefix.
        DeviceStore.appContext.getSharedPreferences(TOKEN_SP_NAME, Context.MODE_PRIVATE).edit().putString(TOKEN_KEY, token).apply();
    }

    private static SharedPreferences getGlobalPrefs() {
        return DeviceStore.appContext.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }
}
