// Stand-in for the task module's part of the app's server: the task, activity and lottery pages
// (small HTML pages that call the app's bridge handlers), the game rewards and the share QR code.
// A won round ([win]) adds 10 coins per level to the user's balance (the mine module's coins) and
// may be doubled once by its video ([adView]); every round is recorded as a joined game.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskEndpoints {
    private final AppServer app;
    private final Path pages;
    /** "user id/game" -> the coins of the last won round not doubled yet */
    final Map<String, Integer> undoubled = new ConcurrentHashMap<>();
    /** the joined games reported, as sent, with the user id */
    public final List<JsonObject> joinedGames = new CopyOnWriteArrayList<>();

    TaskEndpoints(AppServer app, Path dataDir) {
        this.app = app;
        this.pages = dataDir.resolve("task");
    }

    void register(HttpServer server) {
        server.createContext("/task", ex -> page(ex, "task.html"));
        server.createContext("/active", ex -> page(ex, "active.html"));
        server.createContext("/lottery", ex -> page(ex, "lottery.html"));
        server.createContext("/js/task_bridge.js", ex -> page(ex, "bridge.js"));
        server.createContext("/api/plane/win", ex -> win(ex, "plane"));
        server.createContext("/api/plane/ad_view", ex -> adView(ex, "plane"));
        server.createContext("/api/jump/win", ex -> win(ex, "jump"));
        server.createContext("/api/jump/ad_view", ex -> adView(ex, "jump"));
        server.createContext("/api/shareQrcode/getData", this::shareQrcode);
        server.createContext("/api/report/joinGame", this::joinGame);
    }

    /** The user's coins. */
    public int coins(int userId) {
        return app.mine.coins.getOrDefault(userId, 0);
    }

    private void page(HttpExchange ex, String name) throws IOException {
        byte[] bytes = Files.readAllBytes(pages.resolve(name));
        ex.getResponseHeaders().set("Content-Type", (name.endsWith(".js") ? "application/javascript" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void win(HttpExchange ex, String game) throws IOException {
        JsonObject params = app.params(ex);
        JsonObject user = app.user(ex);
        if (user == null) {
            app.reply(ex, 10000, "token invalid", null);
            return;
        }
        int level = params.has("level") ? params.get("level").getAsInt() : 0;
        if (level < 1) {
            app.reply(ex, 1, "level missing", null);
            return;
        }
        int id = user.get("id").getAsInt();
        int coin = 10 * level;
        undoubled.put(id + "/" + game, coin);
        app.reply(ex, 0, "ok", coins(id, coin, level));
    }

    private void adView(HttpExchange ex, String game) throws IOException {
        JsonObject params = app.params(ex);
        JsonObject user = app.user(ex);
        if (user == null) {
            app.reply(ex, 10000, "token invalid", null);
            return;
        }
        int id = user.get("id").getAsInt();
        Integer coin = undoubled.remove(id + "/" + game);
        if (coin == null) {
            app.reply(ex, 1, "no round to double", null);
            return;
        }
        int level = params.has("level") ? params.get("level").getAsInt() : 0;
        app.reply(ex, 0, "ok", coins(id, coin, level));
    }

    /** Adds [coin] to the user's balance; the answer's entity. */
    private JsonObject coins(int userId, int coin, int level) {
        int total = app.mine.coins.merge(userId, coin, Integer::sum);
        JsonObject data = new JsonObject();
        data.addProperty("coin", coin);
        data.addProperty("total", total);
        data.addProperty("level", level);
        return data;
    }

    private void shareQrcode(HttpExchange ex) throws IOException {
        app.body(ex);
        JsonObject user = app.user(ex);
        if (user == null) {
            app.reply(ex, 10000, "token invalid", null);
            return;
        }
        String code = Integer.toString(user.get("id").getAsInt(), 36).toUpperCase();
        JsonObject data = new JsonObject();
        data.addProperty("invite_code", code);
        data.addProperty("url", app.baseUrl() + "/newInvite?code=" + code);
        app.reply(ex, 0, "ok", data);
    }

    private void joinGame(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        JsonObject user = app.user(ex);
        if (user == null) {
            app.reply(ex, 10000, "token invalid", null);
            return;
        }
        params.addProperty("user_id", user.get("id").getAsInt());
        joinedGames.add(params);
        app.reply(ex, 0, "ok", null);
    }
}
