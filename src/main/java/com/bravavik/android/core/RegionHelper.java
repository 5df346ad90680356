/*
 * On its first read, stores the device's country and UTC offset in the CACHE_REGION prefs, then
 * returns the stored values. Locale or time-zone changes made after that are not picked up while a
 * country is stored.
 */
package com.bravavik.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's region, from the default locale and time zone, cached in prefs.
 */
public class RegionHelper {
    private static final String PREFS_NAME = "CACHE_REGION";
    public static boolean regionReady = false;

    public static class RegionInfo {
        public String country;
        public String tzOffset;
        public String tzOffsetGmt;
    }

    public static RegionInfo getRegionInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        RegionInfo info = new RegionInfo();
        info.country = prefs.getString("country", "");
        info.tzOffset = prefs.getString("tzo", "");
        info.tzOffsetGmt = prefs.getString("tzog", "");
        // The stored country decides. When it is empty, all three values are recomputed and
        // written together, so a locale with no country stores an empty country and is recomputed
        // on the next call.
        if (TextUtils.isEmpty(info.country)) {
            TimeZone zone = TimeZone.getDefault();
            // getOffset includes daylight saving at this moment. The value is converted from
            // milliseconds to minutes, so UTC+5:30 gives 330, and integer division drops any
            // leftover seconds.
            int minutes = zone.getOffset(System.currentTimeMillis()) / 60000;
            info.country = Locale.getDefault().getCountry();
            info.tzOffset = String.valueOf(minutes);
            // abs is taken before splitting, so hours and minutes are never negative: -330 minutes
            // formats as "GMT-05:30".
            info.tzOffsetGmt = String.format(Locale.US, "GMT%s%02d:%02d",
                    minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
            prefs.edit().putString("country", info.country).putString("tzo", info.tzOffset)
                    .putString("tzog", info.tzOffsetGmt).apply();
        }
        return info;
    }

    /**
     * True once a region with a country is cached; the first call computes it.
     */
    public static boolean isRegionCached(Context context) {
        return !TextUtils.isEmpty(getRegionInfo(context).country);
    }
}
