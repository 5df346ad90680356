package com.bravavik.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.BackendStandIn;

import com.bravavik.android.cache.CacheStatePrefs;
import com.bravavik.android.core.TaskRunner;
import com.bravavik.android.report2.ReportFacade;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The start (App) registers the device with the backend stand-in before each test. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRepositoryTest {
    private static BackendStandIn backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        // Set before the backend starts; startSettled and the udi failure test sleep in multiples
        // of this pause.
        TaskRunner.pauseMs = 500;
        backend = BackendStandIn.fromManifest();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 500 rounds of about 20 ms (about 10 s), draining the main looper each round so
     * posted callbacks run before the next check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static long count(String path) {
        synchronized (backend.log) {
            return backend.log.stream().filter(l -> l.startsWith("POST " + path + " ")).count();
        }
    }

    /**
     * Waits until the start's udi and start-state replies are handled, and its device save and the
     * udi chain's check after success (one pause later).
     */
    private void startSettled() throws InterruptedException {
        // Both keys are written only once the start's replies are handled. The sleep then covers
        // the check that comes one pause after success, e.g. 500 + 300 = 800 ms.
        waitFor(() -> prefs("CACHE_DEVICE").contains("C_VALUE") && prefs("CACHE_DEVICE").contains("DETECT_VALUE"));
        Thread.sleep(TaskRunner.pauseMs + 300);
    }

    @Test
    public void registersTheDeviceAndHandsTheQidToTheSyncListener() throws Exception {
        startSettled();
        assertTrue(count("/device/api/udi/register") > 0 && count("/device/api/device/save") > 0
                && count("/state/zm-official/state") > 0);

        // init makes a local udi (no OAID here: a random one, type 2); fetchUdi takes the backend's.
        DeviceInfo.setUniqueDeviceId("");
        // Clearing udi_succ lets init and fetchUdi run the udi steps again after the start has
        // marked success.
        prefs("CREATE_UDI").edit().remove("udi_succ").commit();
        DeviceRepository.init(app, DeviceRepository.config, () -> "tt");
        String local = DeviceInfo.getUniqueDeviceId();
        assertTrue(local.matches("[0-9a-f]{32}"));
        assertEquals("2", prefs("CREATE_UDI").getString("udi_typr", null));
        AtomicInteger done = new AtomicInteger();
        DeviceRepository.fetchUdi(done::incrementAndGet);
        waitFor(() -> done.get() == 1);
        String udi = backend.udiFor(local);
        assertEquals(udi, DeviceInfo.getUniqueDeviceId());
        assertEquals(backend.cValue, prefs("CACHE_DEVICE").getString("C_VALUE", null));

        // The device save hands the qid and udi to the sync listener, updated when the qid is new.
        List<Object[]> synced = Collections.synchronizedList(new ArrayList<>());
        // Reset so the first save counts as updated only because its qid is new.
        DeviceRepository.setUpdated(false);
        DeviceRepository.registerSyncListener((updated, params) ->
                synced.add(new Object[]{updated, params.get("qid"), params.get("udi")}));
        // The first save sees a new qid and reports true; the second sees the same qid and reports
        // false.
        backend.qid = "qid_job";
        for (int i = 1; i <= 2; i++) {
            CacheStatePrefs.setStartAppState(app, 0); // the device is saved on the first launch only
            DeviceRepository.attachSettingsProvider((DeviceRepository.SettingsProvider) app);
            CacheStatePrefs.setStartAppState(app, 1);
            int n = i;
            // Each round waits for its own callback, so the two entries are in launch order.
            waitFor(() -> synced.size() == n);
        }
        assertEquals(Arrays.asList(true, "qid_job", udi), Arrays.asList(synced.get(0)));
        assertEquals(Arrays.asList(false, "qid_job", udi), Arrays.asList(synced.get(1)));
        backend.qid = "qid_backend";
    }

    @Test
    public void updateAppStateKeepsTheHighestLastAnchorAndForcesTheStatePost() throws Exception {
        startSettled();
        // Taken now so the end can show that anchor updates post state without another device
        // save.
        long saves = count("/device/api/device/save");
        CacheStatePrefs.setStartAppState(app, 0);
        DeviceRepository.updateAppState(300);
        waitFor(() -> "300".equals(postedState("current_anchor")));
        DeviceRepository.updateAppState(200);
        waitFor(() -> "200".equals(postedState("current_anchor")));
        // The last anchor keeps the highest value seen (300), while the current anchor follows the
        // latest call (200).
        assertEquals(300, CacheStatePrefs.getLastAnchorCode(app));
        assertEquals(200, CacheStatePrefs.getCurrentAnchorCode(app));
        assertEquals("300", postedState("anchor"));
        assertEquals("0", postedState("is_change"));
        assertEquals(saves, count("/device/api/device/save"));
        // Restores the launch state the other tests share.
        CacheStatePrefs.setStartAppState(app, 1);
    }

    /** A field of the last state the backend received. */
    private static String postedState(String key) {
        JsonObject state = backend.states.get("zm-official");
        // Returns null for a missing state or key, so waitFor can poll before the first post
        // arrives.
        return state == null || !state.has(key) ? null : state.get(key).getAsString();
    }

    @Test
    public void qidUpdatesFollowTheirRules() throws Exception {
        startSettled();
        List<Object[]> got = Collections.synchronizedList(new ArrayList<>());
        DeviceRepository.bindSyncListenerLegacy((updated, params) -> got.add(new Object[]{updated, params.get("qid")}));
        // Drops anything the binding delivered at once, so only the reportState calls below are
        // counted.
        got.clear();
        String cached = DeviceInfo.getChannelQid();
        // An empty qid, and a qid equal to the request value, keep the cached qid; both reach the
        // listener as not updated.
        DeviceRepository.reportState("", "r", 1);
        DeviceRepository.reportState("q_req", "q_req", 1);
        assertFalse(DeviceRepository.isUpdated());
        // Source 2 still changes the qid and reaches the listener as updated, but isUpdated stays
        // false.
        DeviceRepository.reportState("q_two", "r", 2);
        assertFalse(DeviceRepository.isUpdated()); // only source 1 sets it
        DeviceRepository.reportState("q_one", "r", 1);
        assertTrue(DeviceRepository.isUpdated());
        // Repeating the same qid reports false and clears isUpdated.
        DeviceRepository.reportState("q_one", "r", 1);
        assertFalse(DeviceRepository.isUpdated());
        assertEquals("q_one", DeviceInfo.getChannelQid());
        assertEquals("[[false, " + cached + "], [false, " + cached + "], [true, q_two], [true, q_one], [false, q_one]]",
                got.stream().map(Arrays::asList).toList().toString());

        // A newly bound listener gets the cached qid replayed (source 0) as updated.
        got.clear();
        DeviceRepository.bindUpdateListener((updated, params) -> got.add(new Object[]{updated, params.get("qid")}), true);
        assertEquals("[[true, q_one]]", got.stream().map(Arrays::asList).toList().toString());
    }

    private static boolean tracked(String en, String subEn, String code) {
        synchronized (backend.events) {
            return backend.events.stream().anyMatch(e -> en.equals(e.get("en").getAsString())
                    && e.has("sub_en") && subEn.equals(e.get("sub_en").getAsString())
                    && code.equals(e.getAsJsonArray("params").get(0).getAsString()));
        }
    }

    @Test
    public void udiFailuresAreTrackedAndTheChainStopsOnceSuccessIsMarked() throws Exception {
        startSettled();
        prefs("CREATE_UDI").edit().remove("udi_succ").commit();
        // With the backend stopped, the first request fails in transport.
        backend.stop();
        AtomicInteger done = new AtomicInteger();
        DeviceRepository.fetchUdi(done::incrementAndGet); // no backend: a transport failure
        // Gives the first attempt time to fail before a backend is back.
        Thread.sleep(250);
        backend = BackendStandIn.fromManifest();
        backend.failNext("/udi/register", 200, "{}"); // no error_code
        backend.failNext("/udi/register", 500, ""); // no body
        backend.start();
        waitFor(() -> done.get() == 1);
        // Three pauses with no further register post show the chain stops after success.
        Thread.sleep(3 * TaskRunner.pauseMs);
        assertEquals(3, count("/device/api/udi/register"));
        // Retries do not call the callback again; it runs once, on completion.
        assertEquals(1, done.get());
        ReportFacade.flush();
        // There is one af event per failure code and an as event for the success.
        waitFor(() -> tracked("u", "af", "-4") && tracked("u", "af", "-5") && tracked("u", "af", "-2")
                && tracked("u", "as", "0"));

        // A JSON null "c" still takes the backend's udi and completes the request.
        prefs("CREATE_UDI").edit().remove("udi_succ").commit();
        backend.failNext("/udi/register", 200, "{\"error_code\":0,\"data\":{\"udi\":\"u_null_c\",\"c\":null}}");
        DeviceRepository.fetchUdi(done::incrementAndGet);
        waitFor(() -> done.get() == 2);
        assertEquals("u_null_c", DeviceInfo.getUniqueDeviceId());
    }
}
