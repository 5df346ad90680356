// Stand-in of the app's backends (device registration, event reporting, app API)
// that the app's start and the tests run against. It computes its replies from
// what it is sent and what it keeps, and logs every request.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {

    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    public volatile String qid = "qid_backend";
    public volatile String requestQid = "req_qid";
    public volatile int startState = 1;
    public volatile String detect = "0.5";
    public volatile String cValue = "c_backend";

    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final String secret;
    /** local udi -> server-assigned udi */
    private final Map<String, String> assigned = new ConcurrentHashMap<>();
    /** server udi -> last device facts saved for it */
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** channel -> last posted state / stay / register bodies */
    public final Map<String, JsonObject> states = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stays = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> channelRegs = new ConcurrentHashMap<>();
    /** udi -> token */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Fault> faults = new ArrayList<>();
    private final JsonArray navTabs;

    private record Fault(String suffix, int status, String body) {}

    private record Reply(int status, String body) {
        static Reply ok(JsonObject o) { return new Reply(200, o.toString()); }
    }

    public BackendStandIn(int port) {
        byte[] seed = new byte[16];
        new SecureRandom().nextBytes(seed);
        secret = HexFormat.of().formatHex(seed);
        try {
            navTabs = loadNavTabs();
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * A stand-in on the port of the backends' addresses in the app's manifest (this machine).
     */
    public static BackendStandIn fromManifest() {
        try {
            String manifest = java.nio.file.Files.readString(java.nio.file.Path.of("src/main/AndroidManifest.xml"));
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("DEVICE_API_URL\"\\s+android:value=\"http://[^:/]+:(\\d+)/").matcher(manifest);
            if (!m.find()) {
                throw new IllegalStateException("no DEVICE_API_URL port in the manifest");
            }
            return new BackendStandIn(Integer.parseInt(m.group(1)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The next request whose path ends with pathSuffix gets this status and body instead. */
    public void failNext(String pathSuffix, int status, String body) {
        synchronized (faults) { faults.add(new Fault(pathSuffix, status, body == null ? "" : body)); }
    }

    /** The udi the server assigned for a local udi, or null. */
    public String udiFor(String localUdi) {
        return localUdi == null ? null : assigned.get(localUdi);
    }

    private static JsonArray loadNavTabs() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend/nav_tabs.json")) {
            if (in == null) throw new IOException("/backend/nav_tabs.json not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String shown = body.trim();
            if (shown.length() > 300) shown = shown.substring(0, 300);
            log.add(method + " " + path + " " + shown);
            Fault fault = takeFault(path);
            reply = fault != null ? new Reply(fault.status(), fault.body()) : route(method, path, body);
        } catch (Exception e) {
            reply = new Reply(500, err("code", 500, "internal error: " + e).toString());
        }
        byte[] out = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
        ex.close();
    }

    private Fault takeFault(String path) {
        synchronized (faults) {
            for (Iterator<Fault> it = faults.iterator(); it.hasNext(); ) {
                Fault f = it.next();
                if (path.endsWith(f.suffix())) { it.remove(); return f; }
            }
        }
        return null;
    }

    private Reply route(String method, String path, String body) {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
        boolean post = method.equals("POST");
        if (method.equals("GET") && path.equals("/app/nav/tabs")) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", navTabs.deepCopy());
            return Reply.ok(o);
        }
        if (method.equals("GET") && path.equals("/app/time")) {
            JsonObject d = new JsonObject();
            d.addProperty("time", System.currentTimeMillis());
            return Reply.ok(wrap("code", d));
        }
        boolean device = post && seg.length == 4 && seg[0].equals("device")
                && (seg[1].equals("api") || seg[1].equals("common"));
        boolean state = post && seg.length == 3 && seg[0].equals("state");
        boolean known = (device && (path.endsWith("/udi/register") || path.endsWith("/device/save")
                        || path.endsWith("/start/state")))
                || (state && (seg[2].equals("state") || seg[2].equals("stay") || seg[2].equals("register")))
                || (post && (path.equals("/report/events") || path.equals("/app/token")));
        if (!known) return new Reply(404, err("code", 404, "not found").toString());

        JsonObject in;
        try {
            JsonElement el = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
            if (!el.isJsonObject()) throw new IllegalStateException("not an object");
            in = el.getAsJsonObject();
        } catch (Exception e) {
            return new Reply(400, err(device ? "error_code" : "code", 400, "bad json").toString());
        }

        if (device) {
            String what = seg[2] + "/" + seg[3];
            switch (what) {
                case "udi/register": return register(in);
                case "device/save": return saveDevice(in);
                default: {
                    JsonObject d = new JsonObject();
                    d.addProperty("state", startState);
                    d.addProperty("channel", qid);
                    d.addProperty("request_qid", requestQid);
                    d.addProperty("detect", detect);
                    return Reply.ok(wrap("error_code", d));
                }
            }
        }
        if (state) return channel(seg[1], seg[2], in);
        if (path.equals("/report/events")) return report(in);
        return token(in);
    }

    private Reply register(JsonObject in) {
        String udi = str(in, "udi"), sign = str(in, "sign");
        if (udi.isEmpty() || sign.isEmpty())
            return Reply.ok(err("error_code", 1, "udi and sign are required"));
        JsonObject d = new JsonObject();
        d.addProperty("udi", assigned.containsValue(udi) ? udi : assign(udi));
        d.addProperty("channel", qid);
        d.addProperty("request_qid", requestQid);
        d.addProperty("c", cValue);
        return Reply.ok(wrap("error_code", d));
    }

    private Reply saveDevice(JsonObject in) {
        String udi = str(in, "udi");
        if (udi.isEmpty()) return Reply.ok(err("error_code", 1, "udi is required"));
        String known = assigned.containsValue(udi) ? udi : assign(udi);
        devices.merge(known, in.deepCopy(), (old, neu) -> {
            JsonObject m = old.deepCopy();
            neu.entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
            return m;
        });
        JsonObject d = new JsonObject();
        d.addProperty("udi", known);
        d.addProperty("qid", qid);
        d.addProperty("request_qid", requestQid);
        return Reply.ok(wrap("error_code", d));
    }

    private Reply channel(String channel, String what, JsonObject in) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        switch (what) {
            case "state": {
                if (!in.has("anchor") || in.get("anchor").isJsonNull())
                    return Reply.ok(err("code", 1, "anchor is required"));
                states.put(channel, in);
                JsonObject d = new JsonObject();
                d.add("anchor", in.get("anchor"));
                d.add("is_change", in.has("is_change") ? in.get("is_change") : null);
                o.add("data", d);
                return Reply.ok(o);
            }
            case "stay": stays.put(channel, in); return Reply.ok(o);
            default: channelRegs.put(channel, in); return Reply.ok(o);
        }
    }

    private Reply report(JsonObject in) {
        if (str(in, "app_id").isEmpty())
            return new Reply(400, err("code", 1, "app_id is required").toString());
        if (!in.has("events") || !in.get("events").isJsonArray())
            return new Reply(400, err("code", 1, "events array is required").toString());
        int n = 0;
        for (JsonElement e : in.getAsJsonArray("events")) {
            if (e.isJsonObject()) { events.add(e.getAsJsonObject()); n++; }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("accepted", n);
        return Reply.ok(o);
    }

    private Reply token(JsonObject in) {
        String udi = str(in, "udi");
        if (udi.isEmpty()) return Reply.ok(err("code", 1, "udi is required"));
        long now = System.currentTimeMillis();
        String token = "Bearer " + md5(udi + now + secret);
        tokens.put(udi, token);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("expire_time", now + WEEK_MS);
        return Reply.ok(wrap("code", d));
    }

    private String assign(String localUdi) {
        return assigned.computeIfAbsent(localUdi, l -> "u" + md5(l + ":" + secret));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static JsonObject wrap(String codeKey, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, 0);
        if (codeKey.equals("error_code")) o.addProperty("error_message", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject err(String codeKey, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty(codeKey.equals("error_code") ? "error_message" : "msg", msg);
        return o;
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
