// Stand-in for the app's server (main.app-host.example, media.app-host.example,
// callback.partner-host.example), which can't be reached from here. It serves the endpoints the app
// calls on 127.0.0.1 with real state: guest users and their tokens, registered devices. The nav tabs
// come from stubs/data, the ad deliveries and reports are in AdEndpoints; the photo module's endpoints and the
// /files/ placeholders are in PhotoEndpoints. Answers use the app's envelope
// {"code": 0, "msg": "...", "data": ...}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {
    private final HttpServer server;
    private final Path dataDir;
    private final Gson gson = new Gson();
    /** token -> user */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** device id -> device record */
    final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    /** The photo module's endpoints and their state (unlocks, collections). */
    final PhotoEndpoints photo;
    /** The mine module's endpoints and their state (phone codes and users, coins, feedbacks). */
    public final MineEndpoints mine;
    /** The ad deliveries and the ad reports received. */
    public final AdEndpoints ads;
    /** The task module's pages and game rewards. */
    public final TaskEndpoints task;
    /** The content server's endpoints (the draw feed) and their state (tokens, likes, reports). */
    public final ContentEndpoints content;
    /** Its news part: channel streams, related lists, article and comment pages. */
    public final NewsEndpoints news;
    /** The content server's domains config (TNC) and the requests for it. */
    public final TncEndpoints tnc;

    public AppServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/login/temp", this::loginTemp);
        server.createContext("/api/refresh", this::refresh);
        server.createContext("/api/regist_device", this::registDevice);
        server.createContext("/api/nav/getNewNav", ex -> reply(ex, 0, "ok", file("nav_tabs.json")));
        server.createContext("/api/dynamicDomain/domain.json", this::domains);
        photo = new PhotoEndpoints(this);
        photo.register(server);
        ads = new AdEndpoints(this);
        ads.register(server);
        mine = new MineEndpoints(this);
        mine.register(server);
        new PhotoEffectEndpoints(this).register(server);
        task = new TaskEndpoints(this, dataDir);
        task.register(server);
        content = new ContentEndpoints(this);
        content.register(server);
        news = new NewsEndpoints(this, content);
        news.register(server);
        (tnc = new TncEndpoints(this)).register(server);
        server.createContext("/", ex -> reply(ex, 404, "no such endpoint: " + ex.getRequestURI().getPath(), null));
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's hosts are pointed at (the app.host setting). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    JsonElement file(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    /** Query parameters and the JSON body's members, as one object. */
    JsonObject params(HttpExchange ex) throws IOException {
        JsonObject params = body(ex);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                params.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isEmpty()) return new JsonObject();
        JsonElement parsed = JsonParser.parseString(text);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    JsonObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return users.get(auth.substring("Bearer ".length()));
    }

    private void loginTemp(HttpExchange ex) throws IOException {
        body(ex);
        JsonObject user = new JsonObject();
        int id = nextUserId.incrementAndGet();
        user.addProperty("id", id);
        user.addProperty("user_name", "guest" + id);
        user.addProperty("member", 0);
        user.addProperty("online", 1);
        String token = UUID.randomUUID().toString();
        users.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", user);
        reply(ex, 0, "ok", data);
    }

    private void refresh(HttpExchange ex) throws IOException {
        body(ex);
        JsonObject user = user(ex);
        if (user == null) {
            reply(ex, 10000, "token invalid", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        users.values().remove(user);
        users.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", user);
        reply(ex, 0, "ok", data);
    }

    /** The domain list: every host key of the app points at this server. */
    private void domains(HttpExchange ex) throws IOException {
        JsonObject hosts = new JsonObject();
        for (String key : new String[] {"main", "media", "callback"}) hosts.addProperty(key, baseUrl());
        JsonObject data = new JsonObject();
        data.addProperty("hosts", gson.toJson(hosts));
        reply(ex, 0, "ok", data);
    }

    private void registDevice(HttpExchange ex) throws IOException {
        JsonObject request = body(ex);
        String deviceId = request.has("device_id") ? request.get("device_id").getAsString() : "";
        if (deviceId.isEmpty()) {
            reply(ex, 1, "device_id missing", null);
            return;
        }
        JsonObject device = devices.computeIfAbsent(deviceId, k -> {
            JsonObject d = new JsonObject();
            d.addProperty("qid", "qid_" + Integer.toHexString(k.hashCode()));
            d.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return d;
        });
        reply(ex, 0, "ok", device);
    }

    void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        if (code == 10000) envelope.addProperty("error_code", code);
        envelope.addProperty("msg", msg);
        if (data != null) envelope.add("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code == 404 ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: java stubs.server.AppServer [port] [data dir]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        AppServer server = new AppServer(port, data).start();
        System.out.println("app server stand-in on " + server.baseUrl());
    }
}
