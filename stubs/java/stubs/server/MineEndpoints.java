// Stand-in for the mine module's part of the app's server (under /api): phone codes and phone
// login, the user's coin balance, feedback (kept per user and listed back) and the pictures
// uploaded with it (served under /files/upload/). There is no SMS here: the codes sent are kept in
// [codes] (phone -> code), where a test or a person running the server reads them. Phone users are
// members (member 1), one per phone number; coins start at 0 and nothing here adds any.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MineEndpoints {
    private final AppServer app;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUserId = new AtomicInteger(500000);
    /** phone -> the last code sent to it */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The last code sent to [phone] and not yet used; null when there is none. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** phone -> its user */
    final Map<String, JsonObject> phoneUsers = new ConcurrentHashMap<>();
    /** user id -> coins */
    final Map<Integer, Integer> coins = new ConcurrentHashMap<>();
    /** Sets the coins of the user holding [token] (nothing here earns any). */
    public void setCoins(String token, int count) {
        coins.put(app.users.get(token).get("id").getAsInt(), count);
    }
    /** feedbacks received, as sent */
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();

    MineEndpoints(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/send_code", this::sendCode);
        server.createContext("/api/login/phone", this::loginPhone);
        server.createContext("/api/coin/info", this::coinInfo);
        server.createContext("/api/user/feedback/add", this::addFeedback);
        server.createContext("/api/user/feedback/list", this::listFeedback);
        server.createContext("/api/upload", this::upload);
        server.createContext("/files/upload/", this::uploaded);
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private void sendCode(HttpExchange ex) throws IOException {
        String phone = text(app.body(ex), "phone");
        if (phone.isEmpty()) {
            app.reply(ex, 1, "phone missing", null);
            return;
        }
        codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        app.reply(ex, 0, "ok", null);
    }

    private void loginPhone(HttpExchange ex) throws IOException {
        JsonObject request = app.body(ex);
        String phone = text(request, "phone");
        String code = text(request, "code");
        if (phone.isEmpty() || code.isEmpty() || !code.equals(codes.get(phone))) {
            app.reply(ex, 1, "验证码错误", null);
            return;
        }
        codes.remove(phone);
        JsonObject user = phoneUsers.computeIfAbsent(phone, p -> {
            JsonObject u = new JsonObject();
            int id = nextUserId.incrementAndGet();
            u.addProperty("id", id);
            u.addProperty("user_name", "user" + id);
            u.addProperty("bingPhone", p);
            u.addProperty("member", 1);
            u.addProperty("online", 1);
            return u;
        });
        String token = UUID.randomUUID().toString();
        app.users.values().remove(user);
        app.users.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", user);
        app.reply(ex, 0, "ok", data);
    }

    private void coinInfo(HttpExchange ex) throws IOException {
        app.body(ex);
        JsonObject user = app.user(ex);
        if (user == null) {
            app.reply(ex, 10000, "token invalid", null);
            return;
        }
        int coin = coins.getOrDefault(user.get("id").getAsInt(), 0);
        JsonObject data = new JsonObject();
        data.addProperty("coin", coin);
        // 10000 coins make one yuan
        data.addProperty("coin_rmb", String.format(Locale.US, "%.2f", coin / 10000.0));
        app.reply(ex, 0, "ok", data);
    }

    private void addFeedback(HttpExchange ex) throws IOException {
        JsonObject request = app.body(ex);
        if (text(request, "content").isEmpty()) {
            app.reply(ex, 1, "content missing", null);
            return;
        }
        JsonObject user = app.user(ex);
        request.addProperty("user_id", user == null ? 0 : user.get("id").getAsInt());
        request.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        feedbacks.add(request);
        app.reply(ex, 0, "ok", null);
    }

    /** The feedbacks of the asking user, newest first. */
    private void listFeedback(HttpExchange ex) throws IOException {
        app.body(ex);
        JsonObject user = app.user(ex);
        int id = user == null ? 0 : user.get("id").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject f : feedbacks) {
            if (f.get("user_id").getAsInt() == id) list.add(f);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        JsonObject data = new JsonObject();
        data.add("list", newestFirst);
        app.reply(ex, 0, "ok", data);
    }

    /** uploaded file name -> its bytes */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** Keeps the Base64 picture sent as "image" and answers its address. */
    private void upload(HttpExchange ex) throws IOException {
        String image = text(app.body(ex), "image");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            app.reply(ex, 1, "image missing", null);
            return;
        }
        String name = UUID.randomUUID() + ".png";
        uploads.put(name, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("url", app.baseUrl() + "/files/upload/" + name);
        app.reply(ex, 0, "ok", data);
    }

    private void uploaded(HttpExchange ex) throws IOException {
        byte[] bytes = uploads.get(ex.getRequestURI().getPath().substring("/files/upload/".length()));
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
