/*
 * Exercises the report facade end to end against a local HTTP backend that is started once for the
 * class from manifest settings. Each test sends events, then polls the backend's parsed events for
 * up to five seconds, matching them by their sub_en field and idling the main looper between
 * checks. Some tests change shared static state: the facade's core and initialized flag, the black
 * list and the event mode. They restore it in finally blocks so the other tests still see the
 * started facade. The last test builds its own ReportCore to watch batching and retries through
 * the backend's raw request log.
 */
package com.bravavik.android.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import backend.BackendStandIn;

import com.bravavik.android.analytics.EventReporter;
import com.bravavik.android.core.ReportCore;
import com.bravavik.android.device.DeviceInfo;
import com.bravavik.android.utils.AppParams;
import com.bravavik.android.utils.Logger;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Reporting after the app's start: events reach the report backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportFacadeTest {
    /**
     * A one-element parameter list reused by most events.
     */
    private static final List<String> P = List.of("a");
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStandIn.fromManifest();
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void eventReporterHelpersReachTheBackend() {
        EventReporter.INSTANCE.reportShow("t_show", "p1");
        EventReporter.reportSimple("fd", "t_simple");
        EventReporter.INSTANCE.reportVararg("vv", "t_vararg", "a", null, "c");
        EventReporter.INSTANCE.reportList("t_list", List.of("x"));
        ReportFacade.flush();
        // reportShow is expected to send the en sh and pad its params to two slots, the second
        // null. reportSimple sends a single null param, and reportVararg keeps its null entries in
        // place.
        JsonObject show = await(sub("t_show"));
        assertEquals("sh", show.get("en").getAsString());
        assertEquals("[\"p1\",null]", show.get("params").toString());
        assertEquals(AppParams.getParam("CHANNEL"), show.get("channel").getAsString());
        assertEquals("[null]", await(sub("t_simple")).get("params").toString());
        JsonObject vararg = await(sub("t_vararg"));
        assertEquals("vv", vararg.get("en").getAsString());
        assertEquals("[\"a\",null,\"c\"]", vararg.get("params").toString());
        assertEquals("on", await(sub("t_list")).get("en").getAsString());
    }

    @Test
    public void udiAdAndDspEvents() {
        // Waits until some device id exists before taking the before value.
        waitFor(() -> !TextUtils.isEmpty(DeviceInfo.getUniqueDeviceId()));
        String before = DeviceInfo.getUniqueDeviceId();
        ReportFacade.onEventWithUdi("ud", "t_udi", P);
        String after = DeviceInfo.getUniqueDeviceId(); // the start's registration may change it
        ReportFacade.reportAdEvent(new HashMap<>(Map.of("t_ad", "1")));
        ReportFacade.reportDspEvent(new HashMap<>(Map.of("t_dsp", "2")));
        ReportFacade.flush();
        String udi = await(sub("t_udi")).get("udi").getAsString();
        // The udi may be read before or after the registration changes it, so either value passes.
        assertTrue(udi, udi.equals(before) || udi.equals(after));
        // Ad and DSP maps arrive with the en ad or dsp, their entries under data, and without a
        // sub_en, so they are matched on those fields instead.
        await(e -> e.get("en").getAsString().equals("ad") && e.getAsJsonObject("data").has("t_ad"));
        await(e -> e.get("en").getAsString().equals("dsp") && e.getAsJsonObject("data").has("t_dsp"));
    }

    @Test
    public void beforeInitCallsOnlyWarn_secondInitIgnored_emptyAppIdThrows() {
        Application app = RuntimeEnvironment.getApplication();
        ReportCore core = ReportFacade.core;
        ReportConfig other = new ReportConfig();
        other.appId = "other";
        ReportFacade.init(app, other, null);
        // A second init with a different config is ignored: the core stays the same object.
        assertSame(core, ReportFacade.core);

        // Clearing these package-visible fields makes the facade behave as if init had never run.
        ReportFacade.initialized = false;
        ReportFacade.core = null;
        try {
            ShadowLog.clear();
            ReportFacade.onEvent("t_before", P);
            ReportFacade.syhOneEvent("t_before", P);
            ReportFacade.onEventWithUdi("u", "t_before", P);
            ReportFacade.reportAdEvent(new HashMap<>());
            ReportFacade.flush();
            BlackListConfig blackList = ReportCore.blackListConfig;
            ReportFacade.setBlackListConfig(new BlackListConfig());
            assertSame(blackList, ReportCore.blackListConfig);
            // Six calls above each log the init warning: onEvent, syhOneEvent, onEventWithUdi,
            // reportAdEvent, flush and setBlackListConfig. The last one also leaves the black list
            // unchanged.
            assertEquals(6, ShadowLog.getLogsForTag(Logger.TAG).stream()
                    .filter(l -> l.msg.startsWith("Please call BaseReport.init()")).count());

            // A config with no appId is rejected. The application is passed as the params object,
            // so it must implement ReportParams for the cast to succeed.
            assertThrows(IllegalArgumentException.class,
                    () -> ReportFacade.init(app, new ReportConfig(), (ReportParams) app));
            assertFalse(ReportFacade.initialized);
        } finally {
            ReportFacade.core = core;
            ReportFacade.initialized = true;
        }
    }

    @Test
    public void blackListDropsItsEvents() {
        BlackListConfig config = new BlackListConfig();
        // en_list drops the named events only for the given en, while act_list drops them for any
        // en.
        config.parseConfig("{\"en_list\":{\"bl\":[\"t_en_drop\"]},\"act_list\":[\"t_act_drop\"]}");
        ReportFacade.setBlackListConfig(config);
        try {
            ReportFacade.onOneEvent("bl", "t_en_drop", P);
            ReportFacade.onOneEvent("xx", "t_act_drop", P);
            ReportFacade.onOneEvent("xx", "t_en_drop", P);
            ReportFacade.onOneEvent("bl", "t_bl_marker", P); // sent after the others, one at a time
            // Once the marker has arrived, the earlier events have had their turn, so their
            // absence below means they were dropped.
            await(sub("t_bl_marker"));
            assertEquals("xx", await(sub("t_en_drop")).get("en").getAsString());
            assertNull(find(sub("t_en_drop").and(e -> e.get("en").getAsString().equals("bl"))));
            assertNull(find(sub("t_act_drop")));
        } finally {
            ReportFacade.setBlackListConfig(new BlackListConfig());
        }
    }

    @Test
    public void parseConfigKeepsSkipsAndSurvives() {
        BlackListConfig config = new BlackListConfig();
        config.parseConfig("{\"en_list\":{\"a\":[\"x\"],\"b\":\"not an array\",\"c\":[]},\"act_list\":[\"y\"]}");
        // b is skipped because its value is not an array, and c because its list is empty.
        assertEquals(Map.of("a", List.of("x")), config.enListMap);
        assertEquals(List.of("y"), config.actList);
        // Null, empty, unparsable and all-empty input each leave the previous lists in place.
        for (String kept : new String[]{null, "", "not json", "{\"en_list\":{},\"act_list\":[]}"}) {
            config.parseConfig(kept);
            assertEquals(Map.of("a", List.of("x")), config.enListMap);
            assertEquals(List.of("y"), config.actList);
        }
    }

    @Test
    public void sendEventWaitsForTheSchedulersFlush_modeOneSendsAtOnce() {
        // In the default mode 0, sendEvent only queues while onOneEvent posts at once, so the
        // marker arrives and the queued event does not.
        ReportFacade.sendEvent("q", "t_queued", P);
        ReportFacade.onOneEvent("q", "t_q_marker", P);
        await(sub("t_q_marker"));
        assertNull(find(sub("t_queued")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // startScheduler's first run
        await(sub("t_queued"));

        // Mode 1 makes sendEvent post straight away; the finally block puts mode 0 back for later
        // tests.
        ReportFacade.setEventMode(1);
        try {
            ReportFacade.sendEvent("q", "t_mode1", P);
            await(sub("t_mode1"));
        } finally {
            ReportFacade.setEventMode(0);
        }
    }

    @Test
    public void fullQueueFlushes_refusedPostsKeepTheirRecords() throws Exception {
        String url = AppParams.getParam("REPORT_API_URL");
        ReportConfig config = new ReportConfig();
        config.appId = AppParams.getAppId();
        config.channel = "cfg_channel";
        config.host = url;
        config.maxCacheSize = 2;
        // This core has its own cache of two records and null params, so the event's channel comes
        // from the config and its uid ends up empty, as the last assertions check.
        ReportCore core = ReportCore.create(RuntimeEnvironment.getApplication(), config, null);
        core.reportEvent("m", "t_full1", P, true);
        core.reportEvent("m", "t_full2", P, true); // full: one batch of both
        idle(core);
        // Counting raw request bodies that name both events shows that they went out together in
        // one post.
        assertEquals(1, posts("t_full1", "t_full2"));

        config.host = url + "/none"; // the backend answers 404
        core.reportEvent("m", "t_kept", P, true);
        // Empty message 1 makes the core post its cache now, as the post count that follows shows.
        core.handler.sendEmptyMessage(1);
        idle(core);
        assertEquals(1, posts("t_kept"));
        // The refused post reached the backend's log but produced no event, and the record stayed
        // cached for the retry below.
        assertNull(find(sub("t_kept")));
        config.host = url;
        core.handler.sendEmptyMessage(1);
        JsonObject kept = await(sub("t_kept"));
        assertEquals("cfg_channel", kept.get("channel").getAsString());
        assertEquals("", kept.get("uid").getAsString());
    }

    /**
     * Waits for the core's handler to catch up. A Handler runs its messages in order, so once the
     * countdown posted behind them runs, everything sent before it has been handled; ten seconds
     * is the limit.
     */
    private static void idle(ReportCore core) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        core.handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Counts raw request log entries that contain every given name in quotes, holding the log's
     * lock while the backend's threads may be adding entries.
     */
    private static long posts(String... names) {
        synchronized (backend.log) {
            return backend.log.stream()
                    .filter(l -> Arrays.stream(names).allMatch(n -> l.contains('"' + n + '"'))).count();
        }
    }

    /**
     * Matches an event by its sub_en; an event without that field never matches.
     */
    private static Predicate<JsonObject> sub(String name) {
        return e -> e.has("sub_en") && e.get("sub_en").getAsString().equals(name);
    }

    /**
     * Returns the first parsed event that matches, or null, read under the events list's lock.
     */
    private static JsonObject find(Predicate<JsonObject> match) {
        synchronized (backend.events) {
            return backend.events.stream().filter(match).findFirst().orElse(null);
        }
    }

    private static JsonObject await(Predicate<JsonObject> match) {
        waitFor(() -> find(match) != null);
        return find(match);
    }

    /**
     * Re-checks every 50 ms, idling the main looper before each sleep so that posted work runs. It
     * fails after five seconds, and an interrupt becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
