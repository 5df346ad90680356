/*
 * Checks what the app's start leaves behind in the SDK entry points, and how BasePlatform gates
 * its callbacks. A @BeforeClass hook swaps Beta.canShowUpgradeActs for a list whose add snapshots
 * Umeng's recorded calls. The first test uses that snapshot to assert the order: Umeng preInit,
 * then Bugly, then Umeng init and log. It then compares the values the start handed to Bugly, the
 * push manager, the hotfix loader, the ad caller and the ad view factory with AppParams. The
 * second test drives a counting BasePlatform subclass through denied, failing and repeated calls.
 */
package com.bravavik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import base.MagicAdConfig;

import com.android.sdk.loader.AdCaller;
import com.android.sdk.loader.MultiDexLoader;
import com.android.sdk.loader.model.LoaderConfig;
import com.bravavik.android.environment.AppEnvironment;
import com.bravavik.android.utils.AppParams;
import com.bravavik.android.utils.Logger;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import magicx.ad.AdViewFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The start brings the third-party SDKs up through BasePlatform's gate. */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {
    /** Umeng's calls at the moment Bugly's init began (it adds to Beta.canShowUpgradeActs). */
    private static List<String> umengCallsAtBugly;

    @BeforeClass
    public static void watchBuglyInit() { // runs before the start
        // The list is replaced before the application starts, so the add made during Bugly's init
        // lands in this subclass.
        Beta.canShowUpgradeActs = new ArrayList<Class<? extends Activity>>() {
            @Override
            public boolean add(Class<? extends Activity> activity) {
                // The calls are copied so that Umeng calls made after this moment do not appear in
                // the snapshot.
                umengCallsAtBugly = new ArrayList<>(UMConfigure.INSTANCE.getCalls());
                return super.add(activity);
            }
        };
    }

    @Test
    public void startBringsUpBuglyUmengPushHotfixAndAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean debug = AppEnvironment.isDebug();
        String umeng = AppParams.getParam("UMENG_APP_KEY") + ":" + AppParams.getParam("CHANNEL");
        // Only preInit had run when Bugly began. Each entry has the form call:key:channel, and
        // init and log come later, as the next assertion shows.
        assertEquals(List.of("preInit:" + umeng), umengCallsAtBugly);
        assertEquals(List.of("preInit:" + umeng, "init:" + umeng + ":" + UMConfigure.DEVICE_TYPE_PHONE,
                "log:" + debug), UMConfigure.INSTANCE.getCalls());
        assertSame(app, Bugly.applicationContext);
        // The debug flag picks which Bugly app id parameter the start used.
        assertEquals(AppParams.getParam(debug ? "BUGLY_DEBUG_APPID" : "BUGLY_RELEASE_APPID"), CrashReport.getAppID());
        assertEquals(AppParams.getParam("CHANNEL"), CrashReport.getAppChannel());

        assertSame(app, PushManager.getInstance().getContext());

        LoaderConfig loader = MultiDexLoader.INSTANCE.getConfig();
        assertEquals(AppParams.getParam("PRO_NAME"), loader.getUserAgent());
        assertEquals(AppParams.getAppId(), loader.getYdAppId());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, loader.getVer());
        // Loader env is 0 in debug builds and 1 otherwise, and the base URL switches the same way.
        assertEquals(debug ? 0 : 1, loader.getEnv());
        assertEquals(debug ? "http://test-hotfix.example" : "https://hotfix.example", loader.getBaseUrl());
        shadowOf(Looper.getMainLooper()).idle(); // the ad caller comes after the loader
        assertEquals(debug, AdCaller.INSTANCE.getDebug());

        MagicAdConfig ad = AdViewFactory.INSTANCE.getConfig();
        assertEquals(AppParams.getAppId(), ad.getAppInfo().get("app_id"));
        assertEquals(AppParams.getParam("ZM_APP_ID"), ad.getAppInfo().get("zm_app_id"));
        assertEquals(AppParams.getParam("PRO_NAME"), ad.getAppInfo().get("pro_name"));
        // Exactly these two keys are expected, and the splash entry maps to an empty string.
        assertEquals(Map.of("home_feed", "interval=30&max=3", "splash", ""), ad.getSdkInfo());
        assertEquals(AppParams.getParam("SSP_URL"), ad.getSspUrl());
        // Each endpoint is a leading slash followed by a path whose inner slashes are
        // percent-encoded as %2F.
        assertEquals("/ad%2Fconfig", ad.getSspAdConfig());
        assertEquals("/ad%2Fconfig%2Fv2", ad.getSspAdConfigV2());
        assertEquals("/ad%2Fsingle", ad.getSspAdSingleConfig());
        assertEquals("/ad%2Fsingle%2Fv2", ad.getSspAdSingleConfigV2());
        assertTrue(AdViewFactory.INSTANCE.getAllowReadAppList());
    }

    @Test
    public void basePlatformGate() {
        Probe p = new Probe();
        p.allowed = false;
        p.initIfAllowed();
        p.preInit();
        p.updateConfig();
        // Joining the three counters into one string lets a single assertion show all of them;
        // none may move while init is not allowed.
        assertEquals("0 0 0", p.inits + " " + p.preInits + " " + p.updates);
        assertFalse(p.isInited());

        p.allowed = true;
        p.failInit = true;
        ShadowLog.clear();
        p.initIfAllowed();
        assertFalse(p.isInited());
        // A throwing init is expected to be caught and logged at ERROR under Logger.TAG with the
        // IOException attached, instead of reaching the caller.
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream()
                .anyMatch(l -> l.type == Log.ERROR && l.throwable instanceof IOException));
        p.failInit = false;
        p.initIfAllowed();
        p.initIfAllowed();
        assertTrue(p.isInited());
        p.preInit();
        p.preInit();
        p.updateConfig();
        p.updateConfig();
        // Worked count: init ran once for the failed call and once more when it succeeded, and the
        // third initIfAllowed skipped it, giving 2. preInit ran once over two calls, giving 1.
        // updateConfig ran on both calls once inited, giving 2.
        assertEquals("2 1 2", p.inits + " " + p.preInits + " " + p.updates);
    }

    /**
     * Counts each callback and lets the test choose whether init is allowed and whether it throws.
     */
    private static class Probe extends BasePlatform {
        boolean allowed, failInit;
        int inits, preInits, updates;

        @Override
        public void init() throws IOException {
            inits++;
            if (failInit) throw new IOException("init failed");
        }

        @Override
        public void onPreInit() {
            preInits++;
        }

        @Override
        public void onUpdateConfig() {
            updates++;
        }

        @Override
        public boolean isAllowInit() {
            return allowed;
        }

        @Override
        public int getPlatformId() {
            return 0;
        }
    }
}
