package com.bravavik.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bravavik.android.cache.CacheStatePrefs;
import com.bravavik.android.cache.DeviceCachePrefs;
import com.bravavik.android.facade.CacheFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * DeviceInfo reads each device value once per process, and the start reads them before a test
 * could set them: this class does not run the start, and makes the start's DeviceInfo.initFull
 * call itself once the Robolectric device has its values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoTest {
    private static boolean allowed = true;
    private static final PrivacyChecker CHECKER = new PrivacyChecker() {
        @Override public boolean canAccessPrivacy() { return allowed; }
        @Override public boolean canAccessOaid() { return allowed; }
    };
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        DeviceStore.initialized = false;
        allowed = true;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void initFullReadsTheDeviceValuesOnceAndCachesThem() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSimOperator("46001");
        shadowOf(phone).setDeviceId("dev-1");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        DeviceInfo.initFull(app, "zm-official", "sport_zy", CHECKER, null);
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
        assertEquals("\"HomeNet\"", DeviceInfo.getSsid());
        assertEquals("中国联通", DeviceInfo.getSimOperatorName());
        assertEquals(1, DeviceInfo.getNetworkType());
        assertEquals("a1b2c3", CacheFacade.getSeptenaryId(app));
        assertEquals("\"HomeNet\"", CacheFacade.getQuinaryId(app));

        // A second read answers from the cache, not from the device's new values.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        shadowOf(wifi).setSSID("Other");
        assertEquals("a1b2c3", DeviceInfo.getAndroidId());
        assertEquals("\"HomeNet\"", DeviceInfo.getSsid());

        // Without privacy access a value not read yet comes from the cache, not the device.
        allowed = false;
        DeviceStore.putCachedValue("CACHED_DEVICE_ID", "cached-dev");
        assertEquals("cached-dev", DeviceInfo.getDeviceId());
        allowed = true;
        assertEquals("dev-1", DeviceInfo.getDeviceId());

        // Below API 26 the slot's SIM state and IMEI are read through reflection.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
            shadowOf(phone).setImei(1, "imei-slot-1");
            assertEquals("imei-slot-1", DeviceInfo.getImeiForSlot(1));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void systemInfoReportsTheAppAndItsNotificationSwitches() {
        DeviceStore.initWithAppId(app, "zm-official", "sport_zy");
        assertEquals("1.0.0", SystemInfo.getAppVersionName());
        assertTrue(SystemInfo.isNotificationEnabled(app));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("stepChannelId", "step", NotificationManager.IMPORTANCE_NONE));
        assertFalse(SystemInfo.isNotificationEnabled(app));
        manager.deleteNotificationChannel("stepChannelId");
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(SystemInfo.isNotificationEnabled(app));
    }

    @Test
    public void deviceStoreMigratesLegacyValuesAndDerivesChannelQidAndUuid() throws Exception {
        prefs("GLOBAL_SP").edit().putString("CHANNEL_QID", "q7").putString("UNIQUE_DEVICE_ID", "")
                .putString("__appid__", "old").commit();
        prefs("DEVICE_SP").edit().putString("UNIQUE_DEVICE_ID", "udi-kept").commit();
        DeviceStore.initWithAppId(app, "zm-official", "sport_zy");
        assertEquals("q7", prefs("DEVICE_SP").getString("CHANNEL_QID", null));
        assertFalse(prefs("GLOBAL_SP").contains("CHANNEL_QID"));
        assertEquals("udi-kept", prefs("DEVICE_SP").getString("UNIQUE_DEVICE_ID", null));
        assertTrue(prefs("GLOBAL_SP").contains("UNIQUE_DEVICE_ID"));
        assertEquals("sport_zy", prefs("DEVICE_SP").getString("__appid__", null));

        // With nothing cached, the qid is the built-in channel's part after the first "-".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "zm-q-7");
        DeviceInfo.setChannelQid("");
        assertEquals("q-7", DeviceInfo.getChannelQid());

        assertEquals(DeviceInfo.getUuid(true), DeviceInfo.getUuid(true));
        assertNotEquals(DeviceInfo.getUuid(false), DeviceInfo.getUuid(false));
    }

    @Test
    public void tokenStoreStripsBearerAndFallsBackToTheSavedToken() {
        DeviceStore.initWithAppId(app, "zm-official", "sport_zy");
        assertEquals("", TokenStore.getAuthorizationHeader());
        prefs("GLOBAL_SP").edit().putString("SAVE_TOKEN", "old").commit();
        assertEquals("old", TokenStore.getToken());
        assertEquals("Bearer old", TokenStore.getAuthorizationHeader());
        TokenStore.saveToken("Bearer abc");
        assertEquals("abc", TokenStore.getToken());
        assertEquals("Bearer abc", TokenStore.getAuthorizationHeader());
    }

    @Test
    public void statePrefsDefaultsAndDetectValue() {
        assertTrue(CacheStatePrefs.isStateActive(app));
        assertEquals(100, CacheStatePrefs.getLastAnchorCode(app));
        assertTrue(CacheStatePrefs.isFirstLaunch(app));
        CacheStatePrefs.setStartAppState(app, 2);
        assertFalse(CacheStatePrefs.isFirstLaunch(app));
        DeviceCachePrefs.setDetectValue(app, "0.5");
        assertEquals(0.5f, DeviceCachePrefs.getDetectValue(app), 0f);
        DeviceCachePrefs.setDetectValue(app, "abc");
        assertEquals(-1f, DeviceCachePrefs.getDetectValue(app), 0f);
    }

    @Test
    public void cacheFacadeAnswersOnceTheStoreIsInitialised() {
        assertNull(CacheFacade.getPrimaryId(app));
        assertFalse(CacheFacade.containsAnyId(app, List.of("")));
        assertFalse(CacheFacade.isSupported(app));

        // The alternate instance initialises the store from the context.
        assertEquals("", CacheFacade.getOctonaryId(app));
        assertTrue(DeviceStore.initialized);
        DeviceInfo.setChannelQid("q7");
        DeviceInfo.setUniqueDeviceId("udi9");
        String uuid = DeviceInfo.getUuid(true);
        assertEquals("q7", CacheFacade.getPrimaryId(app));
        assertEquals(uuid, CacheFacade.getOctonaryId(app));
        assertEquals("udi9", CacheFacade.getDenaryId(app));
        assertEquals(List.of("udi9", "q7"), CacheFacade.filterIds(app, List.of("x", "udi9", "q7")));
        assertTrue(CacheFacade.containsAnyId(app, List.of("x", uuid)));
        assertFalse(CacheFacade.containsAnyId(app, List.of("x")));
        DeviceInfo.setControllers(CHECKER, null);
        assertTrue(CacheFacade.isSupported(app));
    }
}
