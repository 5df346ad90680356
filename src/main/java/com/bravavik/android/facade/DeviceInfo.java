/*
 * Gives indexed access to DeviceStore's cached identifiers. Each getter maps to one position in
 * KEYS and reads the cache again on every call. filterIds and containsAnyId compare a caller's
 * list against the cached values that are not empty. getInstance returns the single shared
 * instance only after DeviceStore is initialised, while getAlternateInstance initialises
 * DeviceStore on demand and returns that same instance.
 */
package com.bravavik.android.facade;

import android.content.Context;
import android.text.TextUtils;

import com.bravavik.android.device.DeviceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A facade over the ten values DeviceStore caches, in the order DeviceStore declares their keys.
 */
public class DeviceInfo {
    /**
     * The array order fixes the getters: getPrimaryId reads index 0, and so on up to getDenaryId
     * at index 9. Reordering the array changes what every getter returns.
     */
    private static final String[] KEYS = {
            DeviceStore.CHANNEL_QID_KEY, DeviceStore.MAC_CACHE_KEY, DeviceStore.IMEI_CACHE_KEY,
            DeviceStore.IMEI_X_CACHE_KEY + 0, DeviceStore.SSID_CACHE_KEY,
            DeviceStore.SIM_OPERATOR_CACHE_KEY, DeviceStore.ANDROID_ID_CACHE_KEY,
            DeviceStore.UUID_CACHE_KEY, DeviceStore.DEVICE_ID_CACHE_KEY,
            DeviceStore.UNIQUE_DEVICE_ID_KEY};
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    /**
     * An instance once DeviceStore is initialised, else null.
     */
    public static DeviceInfo getInstance(Context context) {
        return DeviceStore.initialized ? INSTANCE : null;
    }

    /**
     * An instance for any non-null context, initialising DeviceStore from it when needed.
     */
    public static DeviceInfo getAlternateInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (!DeviceStore.initialized) {
            DeviceStore.init(context.getApplicationContext(), "");
        }
        return INSTANCE;
    }

    /**
     * Delegates to the device package's DeviceInfo, a separate class with the same simple name.
     */
    public static boolean isSupported() {
        return com.bravavik.android.device.DeviceInfo.hasPrivacyAccess();
    }

    private String id(int index) {
        return DeviceStore.getCachedValue(KEYS[index]);
    }

    public String getPrimaryId() {
        return id(0);
    }

    public String getSecondaryId() {
        return id(1);
    }

    public String getTertiaryId() {
        return id(2);
    }

    public String getQuaternaryId() {
        return id(3);
    }

    public String getQuinaryId() {
        return id(4);
    }

    public String getSenaryId() {
        return id(5);
    }

    public String getSeptenaryId() {
        return id(6);
    }

    public String getOctonaryId() {
        return id(7);
    }

    public String getNonaryId() {
        return id(8);
    }

    public String getDenaryId() {
        return id(9);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            // Empty or null cached values are skipped, so an empty string in a caller's list never
            // matches.
            if (!TextUtils.isEmpty(id(i))) {
                ids.add(id(i));
            }
        }
        return ids;
    }

    /**
     * The entries of the list that are one of the ten ids.
     */
    public List<String> filterIds(List<String> list) {
        List<String> ids = ids();
        List<String> kept = new ArrayList<>();
        // Keeps the caller's order and duplicates. With cached ids a and b, the list [b, x, b]
        // gives [b, b].
        for (String item : list) {
            if (ids.contains(item)) {
                kept.add(item);
            }
        }
        return kept;
    }

    public boolean containsAnyId(List<String> list) {
        return !filterIds(list).isEmpty();
    }
}
