// Stand-in for the mine module's part of the app's server (under /api): phone codes and phone
// login, the user's coin balance and feedback. There is no SMS here: the codes sent are kept in
// [codes] (phone -> code), where a test or a person running the server reads them. Phone users are
// members (member 1), one per phone number; coins start at 0 and nothing here adds any.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
        feedbacks.add(request);
        app.reply(ex, 0, "ok", null);
    }
}
