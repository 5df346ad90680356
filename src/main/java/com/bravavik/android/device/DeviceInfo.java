/*
 * Collects device, network, SIM and identifier data from Build fields, system files, system
 * services and reflection. The privacy-sensitive getters (SSID, IMEI, device ID, Android ID, SIM
 * operator) read the live value at most once per process. Each read is guarded by a fetched flag
 * and the PrivacyChecker controllers, and its result is stored in DeviceStore's cache. After that,
 * or whenever access is denied, the getter serves the cached value. initFull must run first,
 * because it installs the controllers, starts Sdk and sets up DeviceStore, whose appContext most
 * methods use. Channel qid, app id and unique device id live in static fields that are backed by
 * the same cache.
 */
package com.bravavik.android.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravavik.android.oaid.Sdk;
import com.bravavik.android.oaid.SysInfo;
import com.bravavik.android.channel.ChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;

public class DeviceInfo {
    /**
     * In-memory copies of cached values. An empty string means the value has not been loaded yet,
     * so the getters fall back to DeviceStore.
     */
    private static String uniqueDeviceId = "", appId = "", channelQid = "";
    /**
     * Primary privacy gate. While it is null, canAccessPrivacy, hasPrivacyAccess and canAccessOaid
     * all return false.
     */
    public static PrivacyChecker controller;
    /**
     * Optional second gate, consulted only by hasPrivacyAccess. A null value here does not block
     * access.
     */
    private static BlackListPrivacyChecker blackController;
    /**
     * Each fetched flag is set before its live read, so a read is attempted once per process even
     * if it fails. Later calls return whatever was cached, possibly an empty string. initialized
     * makes initFull a one-shot.
     */
    private static boolean androidIdFetched = false,
            wifiFetched = false,
            imeiSlot0Fetched = false,
            imeiSlot1Fetched = false,
            simOperatorFetched = false,
            initialized = false,
            imeiFetched = false,
            deviceIdFetched = false, requireOaid = false;

    /**
     * Method names looked up by reflection in invokeTelephony on API levels below O.
     */
    private static final String IMEI_METHOD = "getImei";
    private static final String SIM_STATE_METHOD = "getSimState";

    /**
     * Joins the supported ABIs with commas, for example {"arm64-v8a","armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a". An empty array gives "".
     */
    public static String getAbiList() {
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < abis.length; i++) {
            sb.append(abis[i]);
            if (i < abis.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Maps both null and "" to "", so callers never receive null.
     */
    private static String emptyIfNull(@Nullable String data) {
        return TextUtils.isEmpty(data) ? "" : data;
    }

    public static int getScreenHeight() {
        // DeviceStore.appContext must already be set, which init does.
        return DeviceStore.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSysInfo() {
        return SysInfo.getInfo(DeviceStore.appContext);
    }

    /**
     * Returns the text after the first colon-plus-whitespace on the first line of /proc/cpuinfo.
     * For example, "key\t: value" splits into "key\t" and "value". A line without such a separator
     * gives a one-element array, and the method returns "".
     */
    public static String getCpuInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            // An empty file makes readLine return null, so split throws. The catch absorbs it and
            // the method returns "".
            String firstLine = bufferedReader.readLine();
            String[] cpuInfo = firstLine.split(":\\s+", 2);
            fileReader.close();
            bufferedReader.close();

            // Nulling the readers after the explicit close keeps the finally block from closing
            // them a second time.
            fileReader = null;
            bufferedReader = null;

            if (cpuInfo.length >= 2) {
                return cpuInfo[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    public static int getScreenWidth() {
        return DeviceStore.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Counts entries named cpu0 to cpu9 under /sys/devices/system/cpu. The pattern allows a single
     * digit only, so the count is at most ten.
     */
    public static int getCpuCount() {
        FileFilter cpuFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu[0-9]", file.getName());
            }
        };

        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] cpuFiles = cpuDir.listFiles(cpuFilter);
            // If the directory cannot be listed, listFiles returns null. The resulting exception
            // is caught and the method returns 1.
            return cpuFiles.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    // Last decimal digit of the length of each build property, concatenated
    public static String getBuildDigest() {
        // Produces 15 digits. For example, a BOARD of length 12 contributes 2.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BOARD.length() % 10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Measures the bracketed array text. ["arm64-v8a","armeabi-v7a"] becomes "[arm64-v8a,
            // armeabi-v7a]", whose length is 24, contributing 4.
            sb.append(Arrays.deepToString(Build.SUPPORTED_ABIS).length() % 10);
        } else {
            sb.append(Build.CPU_ABI.length() % 10);
        }
        return sb.append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10).append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10).append(Build.BRAND.length() % 10)
                .append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10)
                .append(Build.BOOTLOADER.length() % 10).append(Build.HARDWARE.length() % 10)
                .append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10)
                .toString();
    }

    public static boolean isPhone() {
        try {
            TelephonyManager manager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Any phone type other than PHONE_TYPE_NONE counts as a phone. A failing service
            // lookup yields false.
            return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Looks for an su binary in the usual locations
    public static boolean isRooted() {
        // Eight directories are probed in order, and the first one that contains a file named su
        // ends the search with true.
        List<String> rootStrings = new ArrayList<>();
        rootStrings.add("/system/bin/");
        rootStrings.add("/system/xbin/");
        rootStrings.add("/sbin/");
        rootStrings.add("/system/sd/xbin/");
        rootStrings.add("/system/bin/failsafe/");
        rootStrings.add("/data/local/xbin/");
        rootStrings.add("/data/local/bin/");
        rootStrings.add("/data/local/");

        for (String val : rootStrings) {
            File file = new File(val + "su");
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getSsid() {
        String ssid = null;

        // canAccessPrivacy is used here, so the blacklist checker is not consulted for the SSID.
        if (canAccessPrivacy() && !wifiFetched) {
            wifiFetched = true;
            String ssidReal = "";
            WifiManager wifiManager = (WifiManager) DeviceStore.appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The SSID is read only when the supplicant reports COMPLETED. Otherwise an empty
                // string is cached, and it is served from then on.
                if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    ssidReal = wifiInfo.getSSID();
                }
            }

            ssid = ssidReal;
            DeviceStore.putCachedValue(DeviceStore.SSID_CACHE_KEY, ssidReal);
        } else {
            // Also taken on every call after the first live read, whatever the permission state.
            ssid = DeviceStore.getCachedValue(DeviceStore.SSID_CACHE_KEY);
        }

        return emptyIfNull(ssid);
    }

    public static String getNetworkTypeName() {
        // The result is one of "wifi", "2G", "3G", "4G", a raw subtype name, or the fixed
        // no-network label.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) DeviceStore.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // Any other type, such as ethernet, is reported the same as no network.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    // Subtypes not listed fall to the default branch by name.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Subtype names TD-SCDMA, WCDMA and CDMA2000, compared case-insensitively,
                        // count as 3G. Any other name is returned unchanged.
                        String subtypeName = activeNetworkInfo.getSubtypeName();
                        if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return subtypeName;
                        }

                        return "3G";
                }
            } else {
                return "无网络";
            }
        } else {
            return "无网络";
        }
    }

    /**
     * Maps the name from getNetworkTypeName to a code: wifi 1, 2G to 5G as 2 to 5, and no network
     * as -1. Any other subtype name, for example one returned from the default branch, gives 0.
     * "5G" is matched only if a subtype name equals it exactly.
     */
    public static int getNetworkType() {
        String netName = getNetworkTypeName();
        switch (netName) {
            case "wifi":
                return 1;
            case "2G":
                return 2;
            case "3G":
                return 3;
            case "4G":
                return 4;
            case "5G":
                return 5;
            case "无网络":
                return -1;
        }

        return 0;
    }

    public static String getSimOperatorName() {
        String sim = "";
        // Uses hasPrivacyAccess, so the blacklist checker must also allow the read when one is
        // installed.
        if (hasPrivacyAccess() && !simOperatorFetched) {
            simOperatorFetched = true;
            TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String iNumeric = telephonyManager.getSimOperator();
            if (iNumeric == null) {
                // The flag is already set at this point, so this early return caches nothing.
                // Every later call then reads the cache, which may hold null, and emptyIfNull
                // turns that into "".
                return "";
            }

            // Known numeric operator codes map to one of three fixed name strings. Any other code
            // leaves sim as "", and that is what gets cached.
            switch (iNumeric) {
                case "46000":
                case "46002":
                case "46007":
                case "46020":
                    sim = "中国移动";
                    break;
                case "46001":
                case "46006":
                case "46009":
                    sim = "中国联通";
                    break;
                case "46003":
                case "46005":
                case "46011":
                    sim = "中国电信";
            }

            DeviceStore.putCachedValue(DeviceStore.SIM_OPERATOR_CACHE_KEY, sim);
        } else {
            sim = DeviceStore.getCachedValue(DeviceStore.SIM_OPERATOR_CACHE_KEY);
        }

        return emptyIfNull(sim);
    }

    /**
     * Resolves the qid in this order: the memory field, the cache, the channel read from the app,
     * and finally DeviceStore.defaultChannelQid. Only a value from the channel reader is written
     * back to the cache.
     */
    public static String getChannelQid() {
        if (TextUtils.isEmpty(channelQid)) {
            channelQid = DeviceStore.getCachedValue(DeviceStore.CHANNEL_QID_KEY);
        }

        if (TextUtils.isEmpty(channelQid)) {
            String value = ChannelReader.readChannel(DeviceStore.appContext);
            if (!TextUtils.isEmpty(value)) {
                // The qid is the part after the first "-", or the whole value
                int index = value.indexOf("-");
                if (index == -1) {
                    channelQid = value;
                } else {
                    channelQid = value.substring(index + 1);
                }

                if (!TextUtils.isEmpty(channelQid)) {
                    DeviceStore.putCachedValue(DeviceStore.CHANNEL_QID_KEY, channelQid);
                }
            }
        }

        if (TextUtils.isEmpty(channelQid)) {
            // The default is kept in memory, so later calls return it without re-reading the
            // channel, but it is never cached.
            channelQid = DeviceStore.defaultChannelQid;
        }

        return channelQid;
    }

    public static boolean hasPermission(String permission) {
        // On M and later, checkSelfPermission is reached by reflection. Any failure there falls
        // through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextCls = Class.forName("android.content.Context");
                Method method = contextCls.getMethod("checkSelfPermission", String.class);
                int result = (int) method.invoke(DeviceStore.appContext, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            } catch (Throwable ignore) {
            }
        } else {
            PackageManager pm = DeviceStore.appContext.getPackageManager();
            // Before M, the check goes through PackageManager against this app's own package name.
            return pm.checkPermission(permission, DeviceStore.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Replaces both gates. It can be called after initFull to change them, because initFull
     * installs controllers only on its first run.
     */
    public static synchronized void setControllers(PrivacyChecker controllerImpl, BlackListPrivacyChecker blackControllerImpl) {
        controller = controllerImpl;
        blackController = blackControllerImpl;
    }

    public static boolean hasPrivacyAccess() {
        // True only when a controller exists and allows access, and the blacklist checker is
        // either absent or also allows it.
        return controller != null && controller.canAccessPrivacy() && (blackController == null || blackController.canAccessPrivacy());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getEmptyString() {
        // Always returns "", whatever the suppressed lint warnings suggest.
        return "";
    }

    public static void init(Context context, String defaultChannel, String appid) {
        // Installs no privacy controller. Until setControllers is called, the privacy getters
        // therefore only read the cache.
        initBasic(context, defaultChannel, appid, null);
    }

    public static void setUniqueDeviceId(String uniqueId) {
        uniqueDeviceId = uniqueId;
        // The memory field and the cache are updated together, so getUniqueDeviceId returns this
        // value even after a restart reloads it from the cache.
        DeviceStore.putCachedValue(DeviceStore.UNIQUE_DEVICE_ID_KEY, uniqueId);
    }

    public static boolean canAccessPrivacy() {
        return controller != null && controller.canAccessPrivacy();
    }

    public static void setChannelQid(String channel) {
        channelQid = channel;
        DeviceStore.putCachedValue(DeviceStore.CHANNEL_QID_KEY, channel);
    }

    @NonNull
    @Contract(" -> new")
    public static Pair<String, String> getIdPair() {
        // The first element is the device identifier and the second is the OAID, both supplied by
        // IdProvider.INSTANCE.
        return new Pair<>(getDeviceIdentifier(), getOaid());
    }

    @NonNull
    public static String getDeviceIdentifier() {
        return IdProvider.INSTANCE.getDeviceIdentifier();
    }

    public static void initBasic(final Context context, final String defaultChannel, final String appid, PrivacyChecker controller) {
        initFull(context, defaultChannel, appid, controller, null);
    }

    public static void initFull(final Context context, final String defaultChannel, final String appid, PrivacyChecker controller, BlackListPrivacyChecker blackController) {
        // Only the first call has any effect. Later calls, even with other controllers, are
        // ignored.
        if (!initialized) {
            setControllers(controller, blackController);
            Sdk.init(context, true, false, null);
            DeviceStore.initWithAppId(context, defaultChannel, appid);
            initialized = true;
        }
    }

    private static String getSerialNumber() {
        String serialNumber = null;

        try {
            // Reads ro.serialno through SystemProperties.get by reflection. If that throws or
            // yields an empty string, the method falls back to Build.SERIAL.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = get.invoke(c, "ro.serialno").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(serialNumber) ? Build.SERIAL : serialNumber;
    }

    private static boolean canAccessOaid() {
        return controller != null && controller.canAccessOaid();
    }

    @NonNull
    public static String getOaid() {
        return IdProvider.INSTANCE.getOaid();
    }

    public static void setRequireOaid(boolean require) {
        requireOaid = require;
    }

    public static boolean isOaidAllowed() {
        // With requireOaid false this is always true. With it true, the result follows
        // controller.canAccessOaid, and is false when there is no controller.
        return !requireOaid || canAccessOaid();
    }

    public static String getUniqueDeviceId() {
        // A value set by setUniqueDeviceId wins. Otherwise the cached value is loaded once it is
        // non-empty, and it may still be null if nothing was cached.
        if (TextUtils.isEmpty(uniqueDeviceId)) {
            uniqueDeviceId = DeviceStore.getCachedValue(DeviceStore.UNIQUE_DEVICE_ID_KEY);
        }

        return uniqueDeviceId;
    }

    public static String getAppId() {
        // Only the cache supplies appId, because nothing in this class assigns the field except
        // this lookup.
        if (TextUtils.isEmpty(appId)) {
            appId = DeviceStore.getCachedValue(DeviceStore.APP_ID_KEY);
        }

        return appId;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        String imei = "";
        // Requires the controller gate, READ_PHONE_STATE, and a first call in the process. If any
        // of these is missing, the method only reads the cache.
        if (canAccessPrivacy() && hasPermission(Manifest.permission.READ_PHONE_STATE) && !imeiFetched) {
            imeiFetched = true;
            TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                    if (imei == null) {
                        // Below O, a null device ID falls back to getAndroidId, which applies its
                        // own gate and fetched flag.
                        imei = DeviceInfo.getAndroidId();
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception ignore) {

            }

            // The value is cached even when empty, so a failed read is never retried in this
            // process.
            imei = emptyIfNull(imei);
            DeviceStore.putCachedValue(DeviceStore.IMEI_CACHE_KEY, imei);
        } else {
            imei = DeviceStore.getCachedValue(DeviceStore.IMEI_CACHE_KEY);
        }

        return emptyIfNull(imei);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImeiForSlot(int slotId) {
        String imei = "";
        // Each slot has its own cache entry, for example IMEI_X_CACHE_KEY followed by 1 for slot
        // 1.
        String cacheKey = DeviceStore.IMEI_X_CACHE_KEY + slotId;
        // Live reads exist only for slots 0 and 1. Any other slotId fails this condition and
        // always reads its cache entry.
        if (canAccessPrivacy() && hasPermission(Manifest.permission.READ_PHONE_STATE) && (slotId == 0 && !imeiSlot0Fetched || slotId == 1 && !imeiSlot1Fetched)) {
            if (slotId == 0) {
                imeiSlot0Fetched = true;
            } else {
                imeiSlot1Fetched = true;
            }

            try {
                if (isSimReady(slotId)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                        imei = telephonyManager.getImei(slotId);
                    } else {
                        // Below O, the slot-taking getImei is called by reflection, and a null
                        // result leaves imei as "".
                        Object result = invokeTelephony(IMEI_METHOD, slotId);
                        if (result != null) {
                            imei = result.toString();
                        }
                    }
                }
            } catch (Exception ignore) {
            }

            imei = emptyIfNull(imei);
            DeviceStore.putCachedValue(cacheKey, imei);
        } else {
            imei = DeviceStore.getCachedValue(cacheKey);
        }

        return emptyIfNull(imei);
    }

    /**
     * With true, the method returns the cached UUID, creating and caching one if none exists. With
     * false, it returns a fresh random UUID on each call, and that UUID is never cached because it
     * is never empty. A null argument throws on unboxing.
     */
    public static String getUuid(Boolean isCache) {
        String symbol;
        if (isCache) {
            symbol = DeviceStore.getCachedValue(DeviceStore.UUID_CACHE_KEY);
        } else {
            symbol = UUID.randomUUID().toString();
        }

        if (TextUtils.isEmpty(symbol)) {
            symbol = UUID.randomUUID().toString();
            DeviceStore.putCachedValue(DeviceStore.UUID_CACHE_KEY, symbol);
        }

        return symbol;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getEmptyValue() {
        // Always returns "".
        return "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId() {
        String imei = "";
        // Same gating and single-read pattern as getImei, but without a version branch or an
        // Android ID fallback.
        if (canAccessPrivacy() && hasPermission(Manifest.permission.READ_PHONE_STATE) && !deviceIdFetched) {
            deviceIdFetched = true;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                imei = "";
            }

            imei = emptyIfNull(imei);
            DeviceStore.putCachedValue(DeviceStore.DEVICE_ID_CACHE_KEY, imei);
        } else {
            imei = DeviceStore.getCachedValue(DeviceStore.DEVICE_ID_CACHE_KEY);
        }

        return emptyIfNull(imei);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getAndroidId() {
        String androidId = "";
        if (hasPrivacyAccess() && !androidIdFetched) {
            androidIdFetched = true;
            String id = Settings.Secure.getString(DeviceStore.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This fixed value is treated as no ID at all
            if ("9774d56d682e549c".equals(id)) {
                androidId = "";
            } else {
                androidId = emptyIfNull(id);
            }

            DeviceStore.putCachedValue(DeviceStore.ANDROID_ID_CACHE_KEY, androidId);
        } else {
            androidId = emptyIfNull(DeviceStore.getCachedValue(DeviceStore.ANDROID_ID_CACHE_KEY));
        }

        return androidId;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static boolean isSimReady(int slotId) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getSimState(slotId);
        } else {
            Object invokeResult = invokeTelephony(SIM_STATE_METHOD, slotId);
            if (invokeResult != null) {
                try {
                    result = Integer.parseInt(invokeResult.toString());
                } catch (Exception e) {
                    result = 0;
                }
            } else {
                result = 0;
            }
        }

        return result != 0;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static Object invokeTelephony(String name, int slotId) {
        TelephonyManager telephonyManager = (TelephonyManager) DeviceStore.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = telephonyManager.getClass();
            Method method = c.getMethod(name, int.class);
            method.setAccessible(true);
            Object result = method.invoke(telephonyManager, slotId);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
