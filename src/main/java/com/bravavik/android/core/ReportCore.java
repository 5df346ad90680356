/*
 * Builds each event as a JSON record, drops the ones the blacklist names, and then either queues
 * the record or sends it at once. Every network post runs one at a time on the instance's own
 * report-core HandlerThread. Queued records leave when message 1 reaches the handler, either
 * because the queue reached config.maxCacheSize or because something else sent message 1 to the
 * public handler. A failed post, whether of one record or a batch, puts its records back at the
 * head of the queue so they go out with the next flush. The queue has its own lock because records
 * are added from the callers' threads.
 */
package com.bravavik.android.core;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.bravavik.android.device.DeviceInfo;
import com.bravavik.android.report2.BlackListConfig;
import com.bravavik.android.report2.ReportConfig;
import com.bravavik.android.report2.ReportParams;
import com.bravavik.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reporter's core: makes the event records, drops the blacklisted ones, queues or sends them,
 * and posts them as JSON batches to the report backend on its own thread.
 */
public class ReportCore {
    /**
     * Static and replaceable at any time. isBlocked reads the reference once, so a swap in the
     * middle of a check is seen as a whole. null turns blocking off.
     */
    public static BlackListConfig blackListConfig = new BlackListConfig();
    /**
     * The record mode: 0 queues the cached events until a flush; 1 sends every event at once.
     */
    private static volatile int eventRoute = 0;

    public final Handler handler;
    private final ReportConfig config;
    private final ReportParams params;
    private final List<JSONObject> queue = new ArrayList<>();

    private ReportCore(ReportConfig config, ReportParams params) {
        this.config = config;
        this.params = params;
        HandlerThread thread = new HandlerThread("report-core");
        thread.start();
        // Message 1 triggers a flush, and any other message is consumed and ignored. Runnables
        // passed to post still run, because the Handler runs them before this callback.
        handler = new Handler(thread.getLooper(), msg -> {
            if (msg.what == 1) {
                flush();
            }
            return true;
        });
    }

    public static ReportCore create(Application application, ReportConfig config, ReportParams params) {
        return new ReportCore(config, params);
    }

    public static void setEventRoute(int route) {
        eventRoute = route;
    }

    /**
     * With cached=false the event is sent alone right away. With cached=true it is queued, unless
     * eventRoute is 1.
     */
    public void reportEvent(String type, String name, List<String> params, boolean cached) throws JSONException {
        if (isBlocked(type, name)) {
            return;
        }
        add(record(type, name, params), cached);
    }

    /**
     * Takes the queue path, adds the unique device id under "udi", and checks the blacklist by
     * type and aid.
     */
    public void reportEventWithUdi(String type, String aid, List<String> params) throws JSONException {
        if (isBlocked(type, aid)) {
            return;
        }
        add(record(type, aid, params).put("udi", DeviceInfo.getUniqueDeviceId()), true);
    }

    /**
     * DSP and ad records skip the blacklist and are always sent at once. They carry the map under
     * "data" in place of sub_en and params.
     */
    public void reportDspEvent(HashMap<String, Object> data) throws JSONException {
        add(record("dsp", null, null).put("data", new JSONObject(data)), false);
    }

    public void reportAdEvent(HashMap<String, Object> data) throws JSONException {
        add(record("ad", null, null).put("data", new JSONObject(data)), false);
    }

    private boolean isBlocked(String type, String name) {
        BlackListConfig blackList = blackListConfig;
        if (blackList == null) {
            return false;
        }
        // A record is blocked when its name is listed for its type in enListMap, or listed in
        // actList for any type. For example, actList ["x"] blocks both ("a","x") and ("b","x").
        List<String> names = blackList.enListMap == null ? null : blackList.enListMap.get(type);
        return (names != null && names.contains(name))
                || (blackList.actList != null && blackList.actList.contains(name));
    }

    private JSONObject record(String type, String name, List<String> values) throws JSONException {
        JSONObject record = new JSONObject()
                .put("en", type)
                .put("time", System.currentTimeMillis())
                .put("channel", params == null ? config.channel : params.getChannel())
                .put("uid", params == null ? "" : params.getUid());
        if (name != null) {
            record.put("sub_en", name);
        }
        if (values != null) {
            record.put("params", new JSONArray(values));
        }
        if (params != null && params.getExtras() != null && !params.getExtras().isEmpty()) {
            record.put("extras", new JSONObject(params.getExtras()));
        }
        return record;
    }

    private void add(JSONObject record, boolean cached) {
        // The immediate route is a single-record post on the handler thread. If that post fails,
        // the record joins the queue instead of being dropped.
        if (!cached || eventRoute == 1) {
            handler.post(() -> {
                List<JSONObject> one = new ArrayList<>();
                one.add(record);
                if (!post(one)) {
                    requeue(one);
                }
            });
            return;
        }
        boolean full;
        synchronized (queue) {
            queue.add(record);
            // A negative maxCacheSize never triggers a size flush, and 0 or 1 flushes on every
            // add. With 50, the 50th queued record sends message 1.
            full = config.maxCacheSize >= 0 && queue.size() >= config.maxCacheSize;
        }
        if (full) {
            handler.sendEmptyMessage(1);
        }
    }

    private void requeue(List<JSONObject> records) {
        synchronized (queue) {
            // Failed records go in at the front to keep order. If the queue holds [c], which
            // arrived during the post, and the batch [a,b] failed, the queue becomes [a,b,c].
            queue.addAll(0, records);
        }
    }

    /**
     * Posts the queued records as one batch; the records the backend did not accept stay queued.
     */
    private void flush() {
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // The queue is copied and cleared under the lock. The slow post then runs without
            // holding it, so new records can be queued meanwhile.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        if (!post(batch)) {
            requeue(batch);
        }
    }

    private boolean post(List<JSONObject> records) {
        try {
            // The body is {"app_id": ..., "events": [records]} in UTF-8. A single record is still
            // sent inside the events array.
            byte[] body = new JSONObject().put("app_id", config.appId)
                    .put("events", new JSONArray(records)).toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(config.host).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Only a 2xx status goes on to read the reply. A 302 or 500 returns false, and the
            // caller requeues.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                // A post succeeds only when the reply's JSON has code 0. A missing code reads as
                // -1, and a reply that is not JSON throws into the catch, so both count as
                // failure.
                return new JSONObject(reply.toString("UTF-8")).optInt("code", -1) == 0;
            }
        } catch (Exception e) {
            // Any exception, including a 3 s connect or 5 s read timeout, is logged and reported
            // as failure.
            Logger.warn("report post failed: " + e);
            return false;
        }
    }
}
