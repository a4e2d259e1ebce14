// The content server's answers (the draw feed's host, mercury-sdk, reached through the app.host
// setting like the app's own hosts): access-token registration, the draw stream paged from
// stubs/data/draw_feed.json, the video model, likes (digg/undigg) and reports kept as state, and
// the feed's placeholder covers and videos under /files/draw/. Answers use the content server's
// envelope {"ret": 0, "msg": "...", "req_id": "...", "data": ...}; requests are form posts,
// encrypted with the partner's secure key (stubs/data/draw_feed.json names the partners).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the draw feed's content requests from memory. Each handler reads its fields through
 * form, which merges the query with the post body and first decrypts a Salt-headed body with an
 * AES key derived from the partner's secure key. It then answers through reply or replyFlat, and
 * both of them write via write. The constructor reads the catalogue, page size and partners once
 * from draw_feed.json and seeds diggs from each item's digg_count, so that file must exist before
 * the server is built. Tokens issued by register feed session, and any missing or unregistered
 * token shares the "anonymous" cursor and like set. A category that app.news serves is handed to
 * it before the catalogue is paged.
 */
public class ContentEndpoints {
    private final AppServer app;
    private final JsonArray items;
    private final int pageSize;
    /** partner -> its secure key, which encrypts its posted forms */
    private final JsonObject partners;
    /** access token -> device id */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** access token (or "anonymous") -> next catalogue index of its stream */
    final Map<String, Integer> cursors = new ConcurrentHashMap<>();
    /** group id -> like count */
    public final Map<Long, Integer> diggs = new ConcurrentHashMap<>();
    /** access token -> group ids it liked */
    final Map<String, Set<Long>> liked = new ConcurrentHashMap<>();
    /** the reports received: group_id, report_type, desc */
    public final List<Map<String, String>> reports = new ArrayList<>();

    ContentEndpoints(AppServer app) throws IOException {
        this.app = app;
        JsonObject feed = app.file("draw_feed.json").getAsJsonObject();
        items = feed.getAsJsonArray("items");
        pageSize = feed.get("page_size").getAsInt();
        partners = feed.getAsJsonObject("partners");
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            diggs.put(o.get("group_id").getAsLong(), o.get("digg_count").getAsInt());
        }
    }

    void register(HttpServer server) {
        server.createContext("/access_token/register/wap/v4/", this::register);
        server.createContext("/data/stream/v3/", this::stream);
        server.createContext("/data/stream/item_action/v1/", this::itemAction);
        server.createContext("/data/video/model/v1/", this::videoModel);
        server.createContext("/feedback/report/commit", this::report);
        server.createContext("/files/draw/", this::file);
    }

    private void register(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (!partners.has(form.getOrDefault("partner", ""))) {
            reply(ex, 5, "unknown partner", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        String did = form.getOrDefault("did", "");
        if (did.isEmpty()) did = "did_" + form.getOrDefault("uuid", "0");
        tokens.put(token, did);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("expires_in", 30 * 24 * 3600);
        data.addProperty("user_id", "u" + Math.abs(token.hashCode()));
        data.addProperty("user_type", 1);
        data.addProperty("did", did);
        reply(ex, 0, "success", data);
    }

    private String session(Map<String, String> form) {
        String token = form.get("access_token");
        return token != null && tokens.containsKey(token) ? token : "anonymous";
    }

    /** The next page of the catalogue for this token; open and refresh start again from the top. */
    private void stream(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String session = session(form);
        String type = form.getOrDefault("refresh_type", "open");
        if (app.news.serves(form.get("category"))) {
            reply(ex, 0, "success", app.news.page(form.get("category"), session, type));
            return;
        }
        // Paging wraps around the catalogue: with 5 items and a page size of 3, open serves items
        // 0, 1, 2 and stores cursor 3, then loadmore serves 3, 4, 0 and stores 1, so pages repeat
        // rather than run out.
        int start = "loadmore".equals(type) ? cursors.getOrDefault(session, 0) : 0;
        JsonArray page = new JsonArray();
        for (int i = 0; i < pageSize; i++) page.add(item(items.get((start + i) % items.size()).getAsJsonObject(), session));
        cursors.put(session, (start + pageSize) % items.size());
        reply(ex, 0, "success", page);
    }

    private JsonObject item(JsonObject o, String session) {
        long groupId = o.get("group_id").getAsLong();
        JsonObject item = new JsonObject();
        item.addProperty("group_id", groupId);
        item.addProperty("item_id", o.get("item_id").getAsLong());
        item.addProperty("title", o.get("title").getAsString());
        item.addProperty("source", o.get("source").getAsString());
        item.addProperty("category", o.get("category").getAsString());
        item.addProperty("share_url", app.baseUrl() + "/share/" + groupId);
        item.addProperty("comment_count", o.get("comment_count").getAsInt());
        item.addProperty("digg_count", diggs.get(groupId));
        item.addProperty("user_digg", liked.getOrDefault(session, Set.of()).contains(groupId));
        item.addProperty("video_id", "v" + groupId);
        item.addProperty("video_duration", o.get("video_duration").getAsInt());
        item.addProperty("video_size", PhotoEndpoints.mp4().length);
        item.addProperty("cover_image_url", fileUrl(o, "cover"));
        JsonObject user = new JsonObject();
        user.addProperty("name", o.get("author").getAsString());
        user.addProperty("avatar_url", fileUrl(o, "avatar"));
        item.add("user_info", user);
        JsonObject video = new JsonObject();
        video.addProperty("cover_url", fileUrl(o, "cover"));
        JsonArray urls = new JsonArray();
        JsonObject url = new JsonObject();
        url.addProperty("key", "v" + groupId);
        url.addProperty("url", fileUrl(o, "video"));
        urls.add(url);
        video.add("url_list", urls);
        item.add("video", video);
        return item;
    }

    private String fileUrl(JsonObject o, String key) {
        return app.baseUrl() + "/files/" + o.get(key).getAsString();
    }

    /** digg / undigg of one group: kept per token; the answer carries the new count. */
    private void itemAction(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        long groupId = Long.parseLong(form.getOrDefault("group_id", "0"));
        if (!diggs.containsKey(groupId)) {
            reply(ex, 2, "no such item", null);
            return;
        }
        Set<Long> mine = liked.computeIfAbsent(session(form), k -> ConcurrentHashMap.newKeySet());
        String action = form.getOrDefault("action", "");
        boolean existed;
        if ("digg".equals(action)) {
            existed = !mine.add(groupId);
            if (!existed) diggs.merge(groupId, 1, Integer::sum);
        } else if ("undigg".equals(action)) {
            existed = mine.remove(groupId);
            if (existed) diggs.merge(groupId, -1, Integer::sum);
        } else {
            reply(ex, 3, "unknown action: " + action, null);
            return;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("action_exist", existed ? "1" : "0");
        extra.addProperty("digg_count", diggs.get(groupId));
        extra.addProperty("bury_count", 0);
        replyFlat(ex, extra);
    }

    private void videoModel(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        String videoId = form.getOrDefault("video_id", "");
        String newsVideo = app.news.videoUrl(videoId);
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (newsVideo != null || videoId.equals("v" + o.get("group_id").getAsLong())) {
                JsonObject model = new JsonObject();
                JsonArray list = new JsonArray();
                JsonObject entry = new JsonObject();
                entry.addProperty("main_url", newsVideo != null ? newsVideo : fileUrl(o, "video"));
                list.add(entry);
                model.add("video_list", list);
                JsonObject data = new JsonObject();
                data.add("video_model", model);
                reply(ex, 0, "success", data);
                return;
            }
        }
        reply(ex, 2, "no such video", null);
    }

    private void report(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (form.getOrDefault("group_id", "").isEmpty() || form.getOrDefault("report_type", "").isEmpty()) {
            reply(ex, 4, "group_id and report_type are needed", null);
            return;
        }
        Map<String, String> report = new HashMap<>();
        report.put("group_id", form.get("group_id"));
        report.put("report_type", form.get("report_type"));
        report.put("desc", form.getOrDefault("desc", ""));
        synchronized (reports) {
            reports.add(report);
        }
        reply(ex, 0, "success", null);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        boolean known = false;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"video", "cover", "avatar"}) known |= name.equals(o.get(key).getAsString());
        }
        if (!known) {
            reply(ex, 404, "no such file: " + name, null);
            return;
        }
        byte[] bytes = name.endsWith(".png") ? PhotoEndpoints.png(name) : PhotoEndpoints.mp4();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The form fields of a post (and of the query). A post with a Salt header is encrypted (AES
     * with the first 16 hex digits of MD5(partner's secure key + salt), then Base64); an unknown
     * partner's post can't be read and gets no fields.
     */
    Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String salt = ex.getRequestHeaders().getFirst("Salt");
        String body = "";
        if (salt == null) {
            body = new String(raw, StandardCharsets.UTF_8);
        } else {
            String partner = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("partner=")) partner = URLDecoder.decode(pair.substring(8), "UTF-8");
            }
            if (partner != null && partners.has(partner)) {
                try {
                    String key = md5(partners.get(partner).getAsString() + salt).substring(0, 16);
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
                    body = new String(cipher.doFinal(Base64.getMimeDecoder().decode(raw)), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return form;
                }
            } else {
                return form;
            }
        }
        for (String part : new String[]{query, body}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    void reply(HttpExchange ex, int ret, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ret", ret);
        envelope.addProperty("msg", msg);
        envelope.addProperty("req_id", UUID.randomUUID().toString());
        if (data != null) envelope.add("data", data);
        write(ex, ret == 404 ? 404 : 200, envelope);
    }

    /** An answer whose fields sit beside ret and msg (the item-action form). */
    private void replyFlat(HttpExchange ex, JsonObject fields) throws IOException {
        fields.addProperty("ret", 0);
        fields.addProperty("msg", "success");
        fields.addProperty("req_id", UUID.randomUUID().toString());
        write(ex, 200, fields);
    }

    private static void write(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
