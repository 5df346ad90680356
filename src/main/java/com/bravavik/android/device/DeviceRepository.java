/*
 * Registers this device with a backend and keeps its unique device id (UDI) and channel qid in
 * step with the server, all through static state that init must set first. init stores the context
 * and config, builds two DeviceApi services and, when StartupGate allows, hashes a local UDI and
 * schedules repeated fetchStartAppState calls. createUdi builds a signed payload that requestUdi
 * posts again and again through a self-chaining task until UdiPrefs records success; a returned
 * udi replaces the local one and triggers more state fetches. reportDeviceState drives
 * uploadDeviceInfo and the state post, and a save response fills deviceParams and hasUpdate before
 * syncListener is told. Every qid reported from a response goes through applyQidUpdate, which
 * alone stores a new channel qid and calls updateListener.
 */
package com.bravavik.android.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.agile.frame.network.NetworkApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravavik.android.cache.CacheStatePrefs;
import com.bravavik.android.cache.DeviceCachePrefs;
import com.bravavik.android.cache.UdiPrefs;
import com.bravavik.android.config.EventTracker;
import com.bravavik.android.core.Dispatcher;
import com.bravavik.android.core.RegionHelper;
import com.bravavik.android.core.RetryScheduler;
import com.bravavik.android.core.StartupGate;
import com.bravavik.android.core.TaskRunner;
import com.bravavik.android.oaid.Sdk;
import com.bravavik.android.oaid.SysInfo;
import com.bravavik.android.callback.EmptyCallback;
import com.bravavik.android.util2.HashUtils;
import com.bravavik.android.util2.LogHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public final class DeviceRepository {
    public static final String TAG = "DeviceRepository";

    /**
     * Application context set by init; every preference, package-manager and id lookup below reads
     * it, so nothing else may run before init.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * Delay in seconds used by scheduleSync during the first two minutes after class load;
     * scheduleSync multiplies it by 1000 for postDelayed.
     */
    public static long shortRetryDelay = 10;
    /**
     * Delay in seconds used by scheduleSync once more than two minutes have passed since class
     * load.
     */
    public static long longRetryDelay = 60;
    public static ValueProvider initListener;
    /**
     * Captured once when the class loads, so scheduleSync measures time since then rather than
     * since init.
     */
    public static final long startElapsedTime = SystemClock.elapsedRealtime();
    public static SdkConfig config;

    /**
     * Built with config.appId; serves the UDI request, the device save and the start-state fetch.
     */
    private static DeviceApi primaryApi;
    /**
     * Built with config.appSecret; serves the stay, register and state-post calls.
     */
    private static DeviceApi secondaryApi;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by applyQidUpdate for source 1 (a save-device response), so it tells whether the
     * latest save brought a new channel qid.
     */
    private static boolean hasUpdate = false;
    /**
     * Holds the one listener waiting for the next successful save; a later syncDevice call
     * replaces it.
     */
    private static SyncListener syncListener;
    /**
     * Follow-up task created by requestUdiAndSync; it reads this field each time it runs, so the
     * chain always goes on with the newest task.
     */
    private static TaskRunner.Task pendingSyncTask;
    /**
     * When null, getPullState returns 1, getRequestTimeout returns 5000 and getCurrentUdi falls
     * back to DeviceInfo.
     */
    private static SettingsProvider settingsProvider;
    /**
     * Becomes true the first time a changed qid is stored and is never cleared here, so every
     * later bindUpdateListener call replays the current qid.
     */
    private static boolean pendingReport = false;
    /**
     * Null until the first successful save response, which replaces it with a new map holding qid
     * and udi.
     */
    private static Map<String, String> deviceParams = null;
    private static SyncListener updateListener;

    /**
     * Lets the host app supply the pull flag sent as is_pull, a request timeout, and a UDI that
     * getCurrentUdi uses in place of DeviceInfo's.
     */
    public interface SettingsProvider {
        int getPullStateValue();
        long getRequestTimeoutMs();
        String getOverrideUdi();
    }

    /**
     * Receives whether the qid changed and a map whose keys are qid and udi.
     */
    public interface SyncListener {
        @WorkerThread
        void onSynced(boolean updated, Map<String, String> params);
    }

    /**
     * Called from requestUdi only when the server returns a non-empty udi, after that udi has been
     * stored.
     */
    public interface Callback {
        @WorkerThread
        void onComplete();
    }

    /**
     * Must run before any other method here. The two services and the stored uuid are set up on
     * every call, but UDI generation and the start-state schedule only run when
     * StartupGate.shouldInit agrees; scheduleRetry further limits that schedule to first launch
     * outside overseas mode.
     */
    public static void init(Context context, SdkConfig sdkConfig,
                            ValueProvider provider) {
        appContext = context;
        config = sdkConfig;
        initListener = provider;

        DeviceStore.initWithAppId(context, sdkConfig.appKey, sdkConfig.host);
        primaryApi = NetworkApi.Companion.getInstance()
                .createService(DeviceApi.class, sdkConfig.appId);
        secondaryApi = NetworkApi.Companion.getInstance().createService(DeviceApi.class, sdkConfig.appSecret);

        UdiPrefs.ensureUuid(context);

        if (StartupGate.shouldInit(context)) {
            generateUdi();
            scheduleRetry(0, 5000, 10000, 30000, 60000);
        }
    }

    public static TaskRunner.Task getPendingSyncTask() {
        return pendingSyncTask;
    }

    /**
     * The last anchor keeps the highest code seen, while the current anchor always takes the new
     * one: with last 5 and code 3, last stays 5 and current becomes 3. The forced report that
     * follows skips the region check and sends is_change "0".
     */
    public static void updateAppState(int code) {
        if (code > CacheStatePrefs.getLastAnchorCode(appContext)) {
            CacheStatePrefs.setLastAnchorCode(appContext, code);
        }
        CacheStatePrefs.setCurrentAnchorCode(appContext, code);
        reportDeviceState(true, true, code);
    }

    public static void triggerSync(SyncListener listener) {
        syncDevice(listener);
    }

    /**
     * Fire-and-forget: EmptyCallback discards the result, and the map carries no user-agent
     * fields.
     */
    @Deprecated
    public static void reportDevice(boolean includeFullIds) {
        secondaryApi.stayApp(config.channel, new JSONObject(buildDeviceMap(includeFullIds, false)))
                .enqueue(new EmptyCallback<>());
    }

    public static void reportDeviceFull() {
        // Sends every id field, again without user agents, and ignores the response.
        secondaryApi.registerApp(config.channel, new JSONObject(buildDeviceMap(true, false)))
                .enqueue(new EmptyCallback<>());
    }

    /**
     * Runs the state report on Dispatcher, whereas setSettingsProvider runs it on the caller's
     * thread; the boolean becomes includeIds, and forceReport is always false.
     */
    @Deprecated
    public static void attachProvider(SettingsProvider provider, boolean reportWhenReady) {
        settingsProvider = provider;
        Dispatcher.execute(() -> reportDeviceState(reportWhenReady, false, 0));
    }

    @Deprecated
    public static void bindUpdateListener(SyncListener listener, boolean pending) {
        // When a qid change was stored earlier, the current qid is replayed with source 0, so the
        // new listener is called right away with updated set to true.
        updateListener = listener;
        if (pendingReport) {
            applyQidUpdate(DeviceInfo.getChannelQid(), null, 0);
        }
    }

    @Deprecated
    public static void createUdi(Callback callback, boolean includeIds) {
        // Needs the UDI made by generateUdi in init (or set by a server response); without one no
        // request is sent and the callback never runs.
        if (TextUtils.isEmpty(DeviceInfo.getUniqueDeviceId())) {
            LogHolder.logger.i(TAG, "创建UDI失败");
            return;
        }

        Map<String, String> payload = new HashMap<>();
        String oaid = SysInfo.getOaid(appContext);
        String androidId = "";
        String imei = "";

        // Without includeIds, androidId and imei stay empty in the signature and the id fields are
        // left out of the payload.
        if (includeIds) {
            androidId = DeviceInfo.getAndroidId();
            imei = DeviceInfo.getImei();
        }

        // The same timestamp feeds the signature and the time field, so both carry one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signPayload = oaid + androidId + imei + timestamp + DeviceInfo.getUniqueDeviceId();
        // The key appended before hashing depends on debugEnabled; the signature covers oaid,
        // androidId, imei, time and UDI in that exact order.
        String signKey = config.debugEnabled ? config.region : "YOUR_SIGN_SECRET";
        String sign = HashUtils.hashString(signPayload + signKey);

        if (includeIds) {
            payload.put("mac", DeviceInfo.getEmptyValue());
            payload.put("ware_id", androidId);
            payload.put("imei", imei);
            payload.put("imei1", DeviceInfo.getImeiForSlot(0));
            payload.put("imei2", DeviceInfo.getImeiForSlot(1));
            payload.put("device_id", DeviceInfo.getDeviceId());
        }

        payload.put("time", timestamp);
        payload.put("udi", DeviceInfo.getUniqueDeviceId());
        payload.put("sign", sign);
        payload.put("oaid", oaid);
        payload.put("installDate", formatDate(getFirstInstallTime()));
        payload.put("type", UdiPrefs.getUdiType(appContext));
        payload.put("tt_id1", initListener.getValue());
        payload.put("android_version", SystemInfo.getOsVersion());

        // Region fields are added only in overseas mode; if the lookup throws, the error is
        // printed and the request goes out without them.
        if (config.overseas) {
            try {
                RegionHelper.RegionInfo regionInfo = RegionHelper.getRegionInfo(appContext);
                payload.put("ctry", regionInfo.country);
                payload.put("tzo", regionInfo.tzOffset);
                payload.put("tzog", regionInfo.tzOffsetGmt);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Starts the request chain that repeats until the server accepts a UDI.
        requestUdiAndSync(new JSONObject(payload), callback);
    }

    public static void fetchUdi(Callback callback) {
        createUdi(callback, true);
    }

    public static void registerSyncListener(SyncListener listener) {
        syncDevice(listener);
    }

    /**
     * The boolean true here reaches reportDeviceState as includeIds, not as forceReport.
     */
    public static void attachSettingsProvider(SettingsProvider provider) {
        setSettingsProvider(provider, true);
    }

    public static void attachProviderWithRetry(SettingsProvider provider) {
        attachProvider(provider, true);
    }

    public static void reportState(String qid, String reqQid, int state) {
        applyQidUpdate(qid, reqQid, state);
    }

    public static void refreshDevice() {
        reportDevice(true);
    }

    /**
     * Returns 0 when the package cannot be found, which formatDate turns into the epoch in the
     * local time zone.
     */
    private static long getFirstInstallTime() {
        long firstInstallTime = 0;
        try {
            firstInstallTime = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    @Deprecated
    public static void bindSyncListenerLegacy(SyncListener listener) {
        bindUpdateListener(listener, true);
    }

    @Deprecated
    public static void refreshDeviceLegacy(SyncListener listener, boolean force) {
        syncDevice(listener);
    }

    /**
     * Calls reportDeviceState synchronously; force becomes includeIds and the report is never
     * forced.
     */
    @Deprecated
    public static void setSettingsProvider(SettingsProvider provider, boolean force) {
        settingsProvider = provider;
        reportDeviceState(force, false, 0);
    }

    @Deprecated
    public static void refreshDevice(SyncListener listener, boolean includeIds) {
        syncDevice(listener);
    }

    /**
     * Path segment for the primaryApi calls that take one: common in debug mode, api otherwise.
     */
    private static String getApiPath() {
        return config.debugEnabled ? "common" : "api";
    }

    /**
     * A new formatter per call, because SimpleDateFormat instances are not thread-safe; it uses
     * the default time zone.
     */
    private static String formatDate(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(timestamp));
    }

    /**
     * Always sends the same five id keys, blank when includeIds is false, so the payload keeps one
     * shape either way.
     */
    private static Map<String, String> buildDeviceMap(boolean includeIds, boolean includeUa) {
        Map<String, String> params = new HashMap<>();

        if (includeIds) {
            params.put("android_id", DeviceInfo.getAndroidId());
            params.put("imei", DeviceInfo.getImei());
            params.put("device_id", DeviceInfo.getDeviceId());
            params.put("imei1", DeviceInfo.getImeiForSlot(0));
            params.put("imei2", DeviceInfo.getImeiForSlot(1));
        } else {
            params.put("android_id", "");
            params.put("imei", "");
            params.put("device_id", "");
            params.put("imei1", "");
            params.put("imei2", "");
        }

        params.put("oaid", SysInfo.getOaid(appContext));
        params.put("idfa", "");
        params.put("is_pull", "" + getPullState());

        if (includeUa) {
            params.put("web_ua", DeviceCachePrefs.getEncodedWebViewUserAgent(appContext));
            params.put("http_ua", DeviceCachePrefs.getEncodedSystemUserAgent());
        }

        return params;
    }

    private static void requestUdi(JSONObject payload, Callback callback, TaskRunner.Task followUp) {
        // Once success is recorded, this returns without running followUp, which is what ends the
        // retry chain.
        if (UdiPrefs.isUdiSuccess(appContext)) {
            return;
        }

        LogHolder.logger.i(TAG, "尝试请求UDI");
        EventTracker.track("u", "a",
                buildUserParams("", "", "" + getFirstInstallTime(),
                        UdiPrefs.getUuid(appContext)));

        Call<String> call;
        // Overseas builds with an extra appId post to that encoded path; every other build uses
        // the v3 register endpoint.
        if (config.overseas && !TextUtils.isEmpty(config.extraInfo.appId)) {
            call = primaryApi.postEncodedPathTwo(config.extraInfo.appId, payload);
        } else {
            call = primaryApi.registerDeviceV3(getApiPath(), payload);
        }

        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                try {
                    String body = response.body();
                    if (body != null) {
                        JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                        // A missing error_code counts as -5, so it can never be mistaken for
                        // success.
                        int code = obj.has("error_code") ? obj.get("error_code").getAsInt() : -5;
                        String msg = obj.has("error_message") && !obj.get("error_message").isJsonNull()
                                ? obj.get("error_message").getAsString() : "";

                        if (code == 0) {
                            UdiPrefs.markUdiSuccess(appContext);
                            if (obj.has("data")) {
                                JsonObject data = obj.getAsJsonObject("data");
                                String udi;
                                if (data.has("udi") && !data.get("udi").isJsonNull()) {
                                    udi = data.get("udi").getAsString();
                                    // Scheduling more start-state fetches only when a udi is
                                    // present; scheduleRetry still drops them after the first
                                    // launch or in overseas mode.
                                    long[] delays = new long[]{1000, 2000, 3000, 10000, 30000, 60000, 120000};
                                    retryWithDelays(delays);
                                } else {
                                    udi = "";
                                }

                                String channel = data.has("channel") && !data.get("channel").isJsonNull()
                                        ? data.get("channel").getAsString() : "";
                                String reqQid = data.has("request_qid") && !data.get("request_qid").isJsonNull()
                                        ? data.get("request_qid").getAsString() : "";
                                // Source 3 may store a new channel qid but never changes
                                // hasUpdate.
                                reportState(channel, reqQid, 3);

                                String cValue = data.has("c") && !data.get("c").isJsonNull()
                                        ? data.get("c").getAsString() : "";

                                // An absent udi still marks success, so the callback is then never
                                // called by this or any later request.
                                if (!TextUtils.isEmpty(udi)) {
                                    DeviceInfo.setUniqueDeviceId(udi);
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }

                                if (!TextUtils.isEmpty(cValue)) {
                                    DeviceCachePrefs.setCValue(appContext, cValue);
                                }

                                EventTracker.track("u", "as",
                                        buildReportParams("" + code, msg, "" + getInstallTime(),
                                                UdiPrefs.getUuid(appContext)));
                            } else {
                                // Failure codes reported under af: -1 no data, -2 empty body, -3
                                // parse or runtime error, -4 network failure, or the server's own
                                // error_code.
                                EventTracker.track("u", "af",
                                        buildReportParams("-1", "没有data", "" + getInstallTime(),
                                                UdiPrefs.getUuid(appContext)));
                            }
                        } else {
                            EventTracker.track("u", "af",
                                    buildReportParams("" + code, msg, "" + getInstallTime(),
                                            UdiPrefs.getUuid(appContext)));
                        }
                    } else {
                        EventTracker.track("u", "af",
                                buildReportParams("-2", "body为空", "" + getInstallTime(),
                                        UdiPrefs.getUuid(appContext)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventTracker.track("u", "af",
                            buildReportParams("-3", e.getMessage(), "" + getInstallTime(),
                                    UdiPrefs.getUuid(appContext)));
                }
                // followUp runs after every response, good or bad, and requestUdi's early return
                // stops it once success is stored.
                followUp.run();
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable error) {
                EventTracker.track("u", "af",
                        buildReportParams("-4", error.getMessage(), "" + getInstallTime(),
                                UdiPrefs.getUuid(appContext)));
                followUp.run();
            }
        });
    }

    // Derives a local UDI from the OAID (or a random UUID when no OAID is available)
    private static void generateUdi() {
        // Keeps any existing UDI, including one set earlier by a server response.
        if (!DeviceInfo.getUniqueDeviceId().isEmpty()) {
            return;
        }

        String oaid = SysInfo.getOaid(appContext);
        int type = 1;

        // Type 1 marks a valid OAID seed. An OAID that fails validation is still used as the seed
        // but marked type 2.
        if (!Sdk.isOaidValid(oaid)) {
            type = 2;
        }

        // With no OAID a random UUID is the seed, so a fresh generation gives a different UDI each
        // time.
        if (TextUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            type = 2;
        }

        String raw = oaid + config.host;
        UdiPrefs.setUdiType(appContext, type);
        DeviceInfo.setUniqueDeviceId(HashUtils.hashString(raw));
    }

    /**
     * Returns true only when this is not the first launch and nothing is sent; every other path
     * returns false, whether or not requests went out. An unforced call sends nothing until the
     * region is cached. For example, updateAppState forces the report, so outside overseas mode it
     * skips the region check and uploadDeviceInfo and posts state with is_change "0".
     */
    private static boolean reportDeviceState(boolean includeIds, boolean forceReport,
                                             int lastState) {
        if (TextUtils.isEmpty(getCurrentUdi())) {
            return false;
        }

        if (!CacheStatePrefs.isFirstLaunch(appContext)) {
            return true;
        }

        if (!forceReport && !RegionHelper.isRegionCached(appContext)) {
            return false;
        }

        // Device info is uploaded for every unforced report, and for forced ones only in overseas
        // mode with a cached region.
        if (!forceReport
                || (config.overseas && RegionHelper.isRegionCached(appContext))) {
            uploadDeviceInfo();
        }

        // Overseas mode stops after the upload and never posts state.
        if (config.overseas) {
            return false;
        }

        EventTracker.trackSync(getPullState(),
                CacheStatePrefs.getLastAnchorCode(appContext), lastState, !forceReport);

        Map<String, String> params = buildDeviceMap(includeIds, true);
        // Anchor values come from CacheStatePrefs as updateAppState last stored them.
        params.put("anchor", String.valueOf(CacheStatePrefs.getLastAnchorCode(appContext)));
        params.put("current_anchor", String.valueOf(CacheStatePrefs.getCurrentAnchorCode(appContext)));
        params.put("is_change", !forceReport ? "1" : "0");

        secondaryApi.postState(config.channel, new JSONObject(params))
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call,
                                           @NotNull Response<String> response) {
                        try {
                            String body = response.body();
                            JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                            int code = obj.has("code") ? obj.get("code").getAsInt() : -1;
                            String msg = obj.has("msg") && !obj.get("msg").isJsonNull()
                                    ? obj.get("msg").getAsString() : "";

                            // Only an unforced report marks the region ready, while each failure
                            // path clears the flag.
                            if (!forceReport) {
                                RegionHelper.regionReady = true;
                            }

                            // Any parsed response, whatever its code, schedules more start-state
                            // fetches.
                            long[] delays = new long[]{1000, 2000, 3000, 10000, 30000, 60000, 120000};
                            retryWithDelays(delays);

                            EventTracker.trackResult(code, msg);
                        } catch (Exception e) {
                            RegionHelper.regionReady = false;
                            e.printStackTrace();
                            EventTracker.trackResult(-2, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable error) {
                        RegionHelper.regionReady = false;
                        error.printStackTrace();
                        EventTracker.trackResult(-3, error.getMessage());
                    }
                });

        return false;
    }

    /**
     * Runs only with a UDI, on first launch, and outside overseas mode. In non-debug builds the
     * body is an empty JSON object, and only debug builds send identifiers.
     */
    private static void fetchStartAppState() {
        if (TextUtils.isEmpty(getCurrentUdi())) {
            return;
        }
        if (!CacheStatePrefs.isFirstLaunch(appContext)) {
            return;
        }
        if (config.overseas) {
            return;
        }

        JSONObject params = new JSONObject();
        if (config.debugEnabled) {
            Map<String, String> map = new HashMap<>();
            map.put("udi", DeviceInfo.getUniqueDeviceId());
            map.put("ware_id", DeviceInfo.getAndroidId());
            map.put("imei", DeviceInfo.getImei());
            map.put("oaid", SysInfo.getOaid(appContext));
            map.put("install_date", formatDate(getFirstInstallTime()));
            params = new JSONObject(map);
        }

        EventTracker.track("binf", "a", null);
        primaryApi.getBackhaulInfoV2(getApiPath(), params)
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call,
                                           @NotNull Response<String> response) {
                        try {
                            String body = response.body();
                            if (body != null) {
                                JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                                if (obj.has("data")) {
                                    JsonObject data = obj.getAsJsonObject("data");
                                    // A missing state defaults to 1 and a missing detect to
                                    // "-1.0", and both are cached before the event is tracked.
                                    int state = data.has("state") ? data.get("state").getAsInt() : 1;
                                    LogHolder.logger.i(TAG, "调用startAppState返回值state---" + state);

                                    CacheStatePrefs.setStartAppState(appContext, state);
                                    String channel = data.has("channel") && !data.get("channel").isJsonNull()
                                            ? data.get("channel").getAsString() : "";
                                    String reqQid = data.has("request_qid") && !data.get("request_qid").isJsonNull()
                                            ? data.get("request_qid").getAsString() : "";
                                    // Source 2 may store a new channel qid but never changes
                                    // hasUpdate.
                                    reportState(channel, reqQid, 2);

                                    String detect = data.has("detect") && !data.get("detect").isJsonNull()
                                            ? data.get("detect").getAsString() : "-1.0";
                                    DeviceCachePrefs.setDetectValue(appContext, detect);

                                    ArrayList<String> eventParams = new ArrayList<>();
                                    eventParams.add(channel);
                                    eventParams.add(String.valueOf(state));
                                    eventParams.add(detect);
                                    EventTracker.track("binf", "as", eventParams);
                                } else {
                                    ArrayList<String> eventParams = new ArrayList<>();
                                    eventParams.add("0");
                                    eventParams.add("respone is null");
                                    EventTracker.track("binf", "af", eventParams);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ArrayList<String> eventParams = new ArrayList<>();
                            eventParams.add("0");
                            eventParams.add(e.getMessage());
                            EventTracker.track("binf", "af", eventParams);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable error) {
                        ArrayList<String> eventParams = new ArrayList<>();
                        eventParams.add("0");
                        eventParams.add(error.getMessage());
                        EventTracker.track("binf", "af", eventParams);
                    }
                });
    }

    /**
     * Nothing is sent until a UDI exists. The ratio field is width*height, for example 1080*2400.
     */
    private static void uploadDeviceInfo() {
        if (DeviceInfo.getUniqueDeviceId().isEmpty()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("udi", DeviceInfo.getUniqueDeviceId());
        params.put("model", SystemInfo.getDeviceModel());
        params.put("android_version", SystemInfo.getOsVersion());
        params.put("ratio", DeviceInfo.getScreenWidth() + "*" + DeviceInfo.getScreenHeight());
        params.put("imei", DeviceInfo.getImei());
        params.put("imei1", DeviceInfo.getImeiForSlot(0));
        params.put("imei2", DeviceInfo.getImeiForSlot(1));
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("ware_id", DeviceInfo.getAndroidId());
        params.put("wifi_essid", DeviceInfo.getSsid());
        params.put("per_tongzhi", String.valueOf(SystemInfo.isNotificationEnabled(appContext)));
        params.put("brand", SystemInfo.getDeviceBrand());
        params.put("is_root", String.valueOf(DeviceInfo.isRooted()));
        params.put("is_phone", String.valueOf(DeviceInfo.isPhone()));
        params.put("cpu", DeviceInfo.getCpuInfo());
        params.put("cpu_cores", String.valueOf(DeviceInfo.getCpuCount()));
        params.put("psuedo_unique_id", DeviceInfo.getBuildDigest());
        params.put("supported_abis", DeviceInfo.getAbiList());
        params.put("sim_operator", DeviceInfo.getSimOperatorName());
        params.put("display_version", Build.DISPLAY);
        params.put("sdk_version_name", Build.VERSION.RELEASE);
        params.put("sdk_version_code", String.valueOf(Build.VERSION.SDK_INT));
        params.put("oaid", SysInfo.getOaid(appContext));
        params.put("tt_id1", initListener.getValue());

        EventTracker.track("hxq", "sa", buildEventList("", "", ""));

        Call<String> saveCall;
        // Overseas builds with an extra appKey post to that encoded path; the rest use the v3 save
        // endpoint.
        if (config.overseas && !TextUtils.isEmpty(config.extraInfo.appKey)) {
            saveCall = primaryApi.postEncodedPath(config.extraInfo.appKey, new JSONObject(params));
        } else {
            saveCall = primaryApi.saveDeviceV3(getApiPath(), new JSONObject(params));
        }

        saveCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                try {
                    String body = response.body();
                    if (body != null) {
                        // In overseas mode any non-null body marks the region ready before
                        // parsing, even if parsing then fails.
                        if (config.overseas) {
                            RegionHelper.regionReady = true;
                        }
                        JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                        int code = obj.has("error_code") && obj.get("error_code") != null
                                ? obj.get("error_code").getAsInt() : -1;

                        if (code == 0 && obj.has("data")) {
                            JsonObject data = obj.getAsJsonObject("data");
                            if (data.has("udi") && !data.get("udi").isJsonNull()) {
                                String udi = data.get("udi").getAsString();
                                // A different non-empty server udi replaces the local one, while
                                // an empty one is ignored.
                                if (!udi.isEmpty() && !Objects.equals(DeviceInfo.getUniqueDeviceId(), udi)) {
                                    DeviceInfo.setUniqueDeviceId(udi);
                                    LogHolder.logger.d(TAG, "缓存更新udi，udi=" + udi);
                                }
                            }

                            String qid = data.has("qid") && !data.get("qid").isJsonNull()
                                    ? data.get("qid").getAsString() : "";
                            EventTracker.track("hxq", "ss",
                                    buildParamList(DeviceInfo.getChannelQid(), qid, ""));

                            // Clearing the flag first means hasUpdate ends up reflecting only this
                            // response: reportState with source 1 sets it to whether the qid
                            // changed. For example, cached qid a, server qid b and request_qid c
                            // make it true; qid b with request_qid b leaves it false.
                            setUpdated(false);
                            String reqQid = data.has("request_qid") && !data.get("request_qid").isJsonNull()
                                    ? data.get("request_qid").getAsString() : "";
                            reportState(qid, reqQid, 1);

                            // A new map, not the old one, so earlier holders of deviceParams keep
                            // the previous values. It holds the server's qid even when
                            // applyQidUpdate declined to store it.
                            setDeviceParams(new HashMap<>());
                            getDeviceParams().put("qid", qid);
                            getDeviceParams().put("udi", DeviceInfo.getUniqueDeviceId());
                            if (getSyncListener() != null) {
                                getSyncListener().onSynced(isUpdated(), getDeviceParams());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventTracker.track("hxq", "sf", buildParamList("-2", e.getMessage(), ""));
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable error) {
                EventTracker.track("hxq", "sf", buildParamList("-1", error.getMessage(), ""));
            }
        });
    }

    /**
     * An attached provider's UDI takes over completely, even when it is empty, which then blocks
     * the reports that need a UDI.
     */
    private static String getCurrentUdi() {
        return settingsProvider == null ? DeviceInfo.getUniqueDeviceId()
                : settingsProvider.getOverrideUdi();
    }

    private static void syncDevice(SyncListener listener) {
        LogHolder.logger.i(TAG, "调用syncDevice方法，update=" + hasUpdate + ",params=" + deviceParams);
        // The listener is called at once on the caller's thread only when a save has already
        // brought a change; it is then not stored, so it hears nothing more. Otherwise it waits
        // for the next successful save. The hasUpdate check comes first, so deviceParams is never
        // read while it is still null in that case.
        if (hasUpdate && !deviceParams.isEmpty()) {
            listener.onSynced(hasUpdate, deviceParams);
        } else {
            syncListener = listener;
        }
    }

    // Retries binding the listener, with a longer delay after the first two minutes, for up to ten minutes
    private static void scheduleSync(SyncListener listener, boolean immediate) {
        // Each call posts at most one delayed bind: 30 s after class load the delay is 10 s, at
        // 200 s it is 60 s, and from 600 s on nothing is posted.
        long delay = SystemClock.elapsedRealtime() - startElapsedTime > 120000
                ? longRetryDelay : shortRetryDelay;

        if (SystemClock.elapsedRealtime() - startElapsedTime < 600000) {
            mainHandler.postDelayed(() -> bindUpdateListener(listener, immediate), delay * 1000);
        }
    }

    // Stores a new channel qid when it differs from the request qid and the cached one, then notifies the update listener
    private static void applyQidUpdate(String qid, String reqQid, int source) {
        // Sources used in this class: 0 replay, 1 save response, 2 start-state response, 3 UDI
        // response. A qid equal to the request qid, or empty, never counts as a change.
        boolean changed;
        if (!TextUtils.isEmpty(qid) && !Objects.equals(qid, reqQid)) {
            changed = !Objects.equals(DeviceInfo.getChannelQid(), qid);
        } else {
            changed = false;
        }
        if (source == 1) {
            hasUpdate = changed;
        }
        if (changed) {
            EventTracker.trackQidChange(DeviceInfo.getChannelQid(), qid, source);
            DeviceInfo.setChannelQid(qid);
            pendingReport = true;
        }
        if (updateListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("qid", DeviceInfo.getChannelQid());
            params.put("udi", DeviceInfo.getUniqueDeviceId());
            LogHolder.logger.i(TAG, "回调给上层更新各种配置---" + changed + " " + params);
            // A replay (source 0) always reports updated as true; the other sources report whether
            // the qid actually changed.
            updateListener.onSynced(source != 0 ? changed : true, params);
        }
    }

    /**
     * Returns -1 if reading the process id throws.
     */
    public static int getPid() {
        try {
            return android.os.Process.myPid();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Only the first launch outside overseas mode schedules anything, and the delays go to
     * RetryScheduler unchanged.
     */
    private static void scheduleRetry(long... delays) {
        if (CacheStatePrefs.isFirstLaunch(appContext) && !config.overseas) {
            RetryScheduler.schedule(() -> fetchStartAppState(), delays);
        }
    }

    public static void retryWithDelays(long[] delays) {
        scheduleRetry(delays);
    }

    private static void requestUdiAndSync(JSONObject payload, Callback callback) {
        // The field is assigned before requestUdi gets the task, so the lambda's
        // getPendingSyncTask() returns this same task, or a newer one if this method runs again,
        // and each pass hands it on as the next follow-up.
        requestUdi(payload, callback, pendingSyncTask = new TaskRunner.Task() {
            @Override
            public void run() {
                TaskRunner.runTask(() ->
                        requestUdiWithCallback(payload, callback, getPendingSyncTask()));
            }
        });
    }

    public static void requestUdiWithCallback(JSONObject payload, Callback callback,
                                              TaskRunner.Task followUp) {
        requestUdi(payload, callback, followUp);
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public static long getInstallTime() {
        return getFirstInstallTime();
    }

    public static List buildReportParams(String reqQid, String msg, String fallback,
                                         String uuid) {
        return buildUserParams(reqQid, msg, fallback, uuid);
    }

    /**
     * Builds a four-item event list: the first value, the message cut to 50 characters (an
     * 80-character message keeps its first 50, and null or empty becomes ""), the third value and
     * the uuid. Callers here pass the install time as the third value.
     */
    private static List<String> buildUserParams(String reqQid, String msg, String fallback,
                                                String uuid) {
        List<String> params = new ArrayList<>();
        params.add(reqQid);

        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() > 50) {
                params.add(msg.substring(0, 50));
            } else {
                params.add(msg);
            }
        } else {
            params.add("");
        }

        params.add(fallback);
        params.add(uuid);
        return params;
    }

    /**
     * Same shape as buildUserParams, but the last item is this process id, or -1 when it cannot be
     * read.
     */
    private static List<String> buildEventList(String reqQid, String msg, String fallback) {
        List<String> params = new ArrayList<>();
        params.add(reqQid);

        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() > 50) {
                params.add(msg.substring(0, 50));
            } else {
                params.add(msg);
            }
        } else {
            params.add("");
        }

        params.add(fallback);
        params.add("" + getPid());
        return params;
    }

    public static List buildParamList(String reqQid, String msg, String fallback) {
        return buildEventList(reqQid, msg, fallback);
    }

    /**
     * Six items in order, with only the second cut to 50 characters and a null or empty one turned
     * into "".
     */
    private static List<String> buildEventList6(String p1, String p2, String p3, String p4,
                                                String p5, String p6) {
        List<String> params = new ArrayList<>();
        params.add(p1);

        if (!TextUtils.isEmpty(p2)) {
            if (p2.length() > 50) {
                params.add(p2.substring(0, 50));
            } else {
                params.add(p2);
            }
        } else {
            params.add("");
        }

        params.add(p3);
        params.add(p4);
        params.add(p5);
        params.add(p6);
        return params;
    }

    /**
     * The default of 1 is sent as is_pull when no provider is attached.
     */
    private static int getPullState() {
        return settingsProvider == null ? 1 : settingsProvider.getPullStateValue();
    }

    /**
     * Falls back to 5000, in the provider's millisecond unit, when no provider is attached.
     */
    private static long getRequestTimeout() {
        return settingsProvider == null ? 5000 : settingsProvider.getRequestTimeoutMs();
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the arguments, so add and remove throw.
     */
    public static List<String> toList(String... items) {
        return Arrays.asList(items);
    }

    /**
     * Null until the first successful save response.
     */
    public static Map getDeviceParams() {
        return deviceParams;
    }

    public static SyncListener getSyncListener() {
        return syncListener;
    }

    public static boolean isUpdated() {
        return hasUpdate;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setUpdated(boolean update) {
        hasUpdate = update;
        return update;
    }

    public static Map setDeviceParams(Map params) {
        deviceParams = params;
        return params;
    }
}
