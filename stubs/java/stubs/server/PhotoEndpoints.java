// Stand-in for the photo module's part of the app's server (main and media hosts, both under /api):
// camera module tiles, cut-out backgrounds, the home page's activity list, the wallpaper feeds and lists, guides, the operate
// pop-up, lock checks and unlocks (also of the effect filters), collections. Catalogues come from stubs/data
// (wallpapers.json, camera_modules.json, camera_backgrounds.json, camera_effects.json, guides.json,
// pop_configs.json, activities.json) and are paged by
// page/page_size; per-user state (unlocked items, collected wallpapers) is kept in memory. Image
// and video addresses point at this server's /files/, which serves generated placeholders: a
// solid-colour PNG per image name (a foreground, *_fg.png, is a band of that colour along its bottom
// edge on a transparent picture, as it is drawn over the user's picture) and a tiny MP4 header per
// video name.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class PhotoEndpoints {
    private static final int DEFAULT_PAGE_SIZE = 10;

    private final AppServer app;
    private final JsonArray wallpapers;
    private final JsonArray categories;
    private final JsonArray modules;
    private final JsonArray backgrounds;
    /** The effect screen's filters, of every category of camera_effects.json. */
    private final JsonArray filters = new JsonArray();
    private final JsonObject guides;
    private final JsonObject popConfig;
    private final JsonArray activities;
    /** Names /files/ serves: every file the catalogues name. */
    final Set<String> files = new HashSet<>();
    /** user key -> unlocked "type:id" */
    final Map<String, Set<String>> unlocked = new ConcurrentHashMap<>();
    /** user key -> collected wallpaper ids, in the order they were collected */
    final Map<String, Set<Integer>> collected = new ConcurrentHashMap<>();

    PhotoEndpoints(AppServer app) throws IOException {
        this.app = app;
        JsonObject catalogue = app.file("wallpapers.json").getAsJsonObject();
        wallpapers = catalogue.getAsJsonArray("wallpapers");
        categories = catalogue.getAsJsonArray("categories");
        modules = app.file("camera_modules.json").getAsJsonArray();
        backgrounds = app.file("camera_backgrounds.json").getAsJsonArray();
        for (JsonElement c : app.file("camera_effects.json").getAsJsonObject().getAsJsonArray("filter_categories")) {
            filters.addAll(c.getAsJsonObject().getAsJsonArray("filter"));
        }
        guides = app.file("guides.json").getAsJsonObject();
        popConfig = app.file("pop_configs.json").getAsJsonObject();
        activities = app.file("activities.json").getAsJsonArray();
        for (JsonElement w : wallpapers) {
            JsonObject o = w.getAsJsonObject();
            addFile(o, "image");
            addFile(o, "thumb");
            addFile(o, "video");
        }
        for (JsonElement c : categories) addFile(c.getAsJsonObject(), "img");
        for (JsonElement m : modules) addFile(m.getAsJsonObject(), "image");
        for (JsonElement b : backgrounds) {
            for (String key : new String[]{"bg", "fg", "icon", "list"}) addFile(b.getAsJsonObject(), key);
        }
        addFile(popConfig, "pic");
        for (JsonElement a : activities) addFile(a.getAsJsonObject(), "img");
    }

    private void addFile(JsonObject o, String key) {
        String name = str(o, key);
        if (!name.isEmpty()) files.add(name);
    }

    void register(HttpServer server) {
        server.createContext("/api/camera/module", this::cameraModule);
        server.createContext("/api/camera/background_list", this::backgroundList);
        server.createContext("/api/camera/check_lock", this::checkLock);
        server.createContext("/api/camera/unlock", this::unlock);
        server.createContext("/api/sucai/list/", this::sucaiList);
        server.createContext("/api/wall/homePaperList", this::homePaperList);
        server.createContext("/api/wall/paperList", this::paperList);
        server.createContext("/api/wall/getCategory", this::category);
        server.createContext("/api/guides/get_guides", ex -> app.reply(ex, 0, "ok", guides));
        server.createContext("/api/pop/configs", this::popConfigs);
        server.createContext("/api/homePage/getActivityList", this::activityList);
        server.createContext("/api/setCollectV2", this::setCollect);
        server.createContext("/api/getCollectV2", this::getCollect);
        server.createContext("/files/", this::file);
        server.createContext("/api/wall/getRotation", this::rotation);
    }

    // ---- requests

    private static int intParam(JsonObject params, int fallback, String... names) {
        for (String name : names) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) continue;
            try {
                return e.getAsInt();
            } catch (RuntimeException notANumber) {
                return fallback;
            }
        }
        return fallback;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String userKey(HttpExchange ex) {
        JsonObject user = app.user(ex);
        return user == null ? "guest" : user.get("id").getAsString();
    }

    private String fileUrl(String name) {
        return name.isEmpty() ? "" : app.baseUrl() + "/files/" + name;
    }

    /** Items of [all] that pass [filter], page [page] (from 1) of [pageSize]. */
    private static List<JsonObject> page(JsonArray all, Predicate<JsonObject> filter, int page, int pageSize) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : all) {
            if (filter.test(e.getAsJsonObject())) matching.add(e.getAsJsonObject());
        }
        int from = (Math.max(page, 1) - 1) * Math.max(pageSize, 1);
        if (from >= matching.size()) return new ArrayList<>();
        return matching.subList(from, Math.min(from + Math.max(pageSize, 1), matching.size()));
    }

    private boolean isUnlocked(String user, String type, int id) {
        return unlocked.getOrDefault(user, Set.of()).contains(type + ":" + id);
    }

    // ---- wallpapers

    /** A catalogue wallpaper as the app reads it (PaperListData). */
    private JsonObject paper(JsonObject w, String user) {
        int id = w.get("id").getAsInt();
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", str(w, "name"));
        p.addProperty("class_id", w.get("type").getAsInt());
        p.addProperty("category_id", w.get("category_id").getAsInt());
        p.addProperty("pic", fileUrl(str(w, "image")));
        p.addProperty("url", fileUrl(str(w, "video")));
        p.addProperty("preface", fileUrl(str(w, "thumb")));
        p.addProperty("list_thumb_image", fileUrl(str(w, "thumb")));
        p.addProperty("is_lock", w.get("is_lock").getAsInt() == 1 && !isUnlocked(user, "wallpaper", id) ? 1 : 0);
        p.addProperty("is_collect", collected.getOrDefault(user, Set.of()).contains(id) ? 1 : 0);
        return p;
    }

    private JsonArray papers(List<JsonObject> items, String user) {
        JsonArray list = new JsonArray();
        for (JsonObject w : items) list.add(paper(w, user));
        return list;
    }

    private static Predicate<JsonObject> ofType(int type, int categoryId) {
        return w -> (type <= 0 || w.get("type").getAsInt() == type)
                && (categoryId <= 0 || w.get("category_id").getAsInt() == categoryId);
    }

    /** /sucai/list/{type}/{category}/{page}: the home feeds, answered as {"list": [...], "count": n}. */
    private void sucaiList(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String[] parts = ex.getRequestURI().getPath().substring("/api/sucai/list/".length()).split("/");
        int type, categoryId, page;
        try {
            type = Integer.parseInt(parts[0]);
            categoryId = Integer.parseInt(parts[1]);
            page = Integer.parseInt(parts[2]);
        } catch (RuntimeException e) {
            app.reply(ex, 1, "path must be /sucai/list/{type}/{category}/{page}", null);
            return;
        }
        int pageSize = intParam(params, DEFAULT_PAGE_SIZE, "pageSize", "page_size");
        List<JsonObject> items = page(wallpapers, ofType(type, categoryId), page, pageSize);
        JsonObject data = new JsonObject();
        data.add("list", papers(items, userKey(ex)));
        data.addProperty("count", items.size());
        app.reply(ex, 0, "ok", data);
    }

    /** Every wallpaper, paged. */
    private void homePaperList(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        int page = intParam(params, 1, "page");
        int pageSize = intParam(params, DEFAULT_PAGE_SIZE, "pageSize", "page_size");
        app.reply(ex, 0, "ok", papers(page(wallpapers, w -> true, page, pageSize), userKey(ex)));
    }

    /** Wallpapers of a type and category (category <= 0: all of the type), paged. */
    private void paperList(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        int type = intParam(params, 0, "type");
        int categoryId = intParam(params, -1, "category_id");
        int page = intParam(params, 1, "page");
        int pageSize = intParam(params, DEFAULT_PAGE_SIZE, "page_size", "pageSize");
        app.reply(ex, 0, "ok", papers(page(wallpapers, ofType(type, categoryId), page, pageSize), userKey(ex)));
    }

    private void category(HttpExchange ex) throws IOException {
        int type = intParam(app.params(ex), 0, "type");
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (type > 0 && c.get("type").getAsInt() != type) continue;
            c.addProperty("img", fileUrl(str(c, "img")));
            list.add(c);
        }
        app.reply(ex, 0, "ok", list);
    }

    /** Collects (state 1) or drops (state 0) a wallpaper for the user. */
    private void setCollect(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        int wallId = intParam(params, -1, "wall_id");
        int state = intParam(params, -1, "state");
        boolean exists = false;
        for (JsonElement e : wallpapers) exists |= e.getAsJsonObject().get("id").getAsInt() == wallId;
        if (!exists || (state != 0 && state != 1)) {
            app.reply(ex, 1, "no such wallpaper or state", null);
            return;
        }
        Set<Integer> mine = collected.computeIfAbsent(userKey(ex), k -> new LinkedHashSet<>());
        synchronized (mine) {
            if (state == 1) mine.add(wallId);
            else mine.remove(wallId);
        }
        app.reply(ex, 0, state == 1 ? "收藏成功" : "取消收藏", null);
    }

    /** The user's collected wallpapers of a type, paged. */
    private void getCollect(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String user = userKey(ex);
        Set<Integer> mine = collected.getOrDefault(user, Set.of());
        int type = intParam(params, 0, "type");
        int page = intParam(params, 1, "page");
        int pageSize = intParam(params, DEFAULT_PAGE_SIZE, "page_size", "pageSize");
        Predicate<JsonObject> filter = ofType(type, -1).and(w -> mine.contains(w.get("id").getAsInt()));
        app.reply(ex, 0, "ok", papers(page(wallpapers, filter, page, pageSize), user));
    }

    // ---- camera modules, backgrounds, locks

    private void cameraModule(HttpExchange ex) throws IOException {
        app.params(ex);
        String user = userKey(ex);
        JsonArray list = new JsonArray();
        for (JsonElement e : modules) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("image", fileUrl(str(m, "image")));
            if (isUnlocked(user, "module", m.get("id").getAsInt())) m.addProperty("is_lock", 0);
            list.add(m);
        }
        app.reply(ex, 0, "ok", list);
    }

    /** Backgrounds of a type and category (category <= 0: all), paged. */
    private void backgroundList(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String user = userKey(ex);
        int type = intParam(params, 0, "type");
        int categoryId = intParam(params, 0, "category_id");
        int page = intParam(params, 1, "page");
        int pageSize = intParam(params, DEFAULT_PAGE_SIZE, "page_size", "pageSize");
        Predicate<JsonObject> filter = b -> (type <= 0 || b.get("type").getAsInt() == type)
                && (categoryId <= 0 || b.get("category_id").getAsInt() == categoryId);
        JsonArray list = new JsonArray();
        for (JsonObject b : page(backgrounds, filter, page, pageSize)) {
            JsonObject out = b.deepCopy();
            for (String key : new String[]{"bg", "fg", "icon", "list"}) out.addProperty(key, fileUrl(str(b, key)));
            if (isUnlocked(user, "background", b.get("id").getAsInt())) out.addProperty("is_lock", 0);
            out.addProperty("imgTpye", 0);
            out.addProperty("check", false);
            list.add(out);
        }
        app.reply(ex, 0, "ok", list);
    }

    /** The catalogue entry of an unlockable item, or null. */
    private JsonObject lockable(String type, int id) {
        JsonArray in = "background".equals(type) ? backgrounds
                : "wallpaper".equals(type) ? wallpapers
                : "module".equals(type) ? modules
                : "filter".equals(type) ? filters : null;
        if (in == null) return null;
        for (JsonElement e : in) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** {"is_lock": 1} while the item is locked and the user has not unlocked it. */
    private void checkLock(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String type = str(params, "type");
        int id = intParam(params, -1, "id");
        JsonObject item = lockable(type, id);
        boolean locked = item != null && item.get("is_lock").getAsInt() == 1 && !isUnlocked(userKey(ex), type, id);
        JsonObject data = new JsonObject();
        data.addProperty("is_lock", locked ? 1 : 0);
        app.reply(ex, 0, "ok", data);
    }

    private void unlock(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String type = str(params, "type");
        int id = intParam(params, -1, "id");
        if (lockable(type, id) == null) {
            app.reply(ex, 1, "no such item", null);
            return;
        }
        unlocked.computeIfAbsent(userKey(ex), k -> ConcurrentHashMap.newKeySet()).add(type + ":" + id);
        app.reply(ex, 0, "ok", null);
    }

    /** The home pop-up's configuration, for the asking user. */
    private void popConfigs(HttpExchange ex) throws IOException {
        app.params(ex);
        JsonObject user = app.user(ex);
        JsonObject config = popConfig.deepCopy();
        config.addProperty("uid", user == null ? 0 : user.get("id").getAsInt());
        config.addProperty("pic", fileUrl(str(popConfig, "pic")));
        app.reply(ex, 0, "ok", config);
    }

    private void activityList(HttpExchange ex) throws IOException {
        app.params(ex);
        JsonArray list = new JsonArray();
        for (JsonElement a : activities) {
            JsonObject entry = a.getAsJsonObject().deepCopy();
            entry.addProperty("img", fileUrl(str(entry, "img")));
            list.add(entry);
        }
        app.reply(ex, 0, "ok", list);
    }

    // ---- files

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        String type;
        if (!files.contains(name)) {
            app.reply(ex, 404, "no such file: " + name, null);
            return;
        } else if (name.endsWith(".png")) {
            bytes = png(name);
            type = "image/png";
        } else {
            bytes = mp4();
            type = "video/mp4";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 48x48 PNG of one colour, taken from the name; a foreground's colour is a band along its bottom edge. */
    static byte[] png(String name) throws IOException {
        int size = 48;
        int rgb = name.hashCode() & 0xFFFFFF;
        int band = name.endsWith("_fg.png") ? size - size / 6 : 0;
        byte[] raw = new byte[size * (1 + size * 4)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
                raw[i++] = (byte) (y >= band ? 0xFF : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A placeholder video: an MP4 file-type box and nothing else. */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    // ---- wallpaper section (g5): the recommended tab's banner ----

    /** The recommended tab's rotating banner: the first {@value #ROTATION_SIZE} wallpapers of the type. */
    private static final int ROTATION_SIZE = 5;

    private void rotation(HttpExchange ex) throws IOException {
        int type = intParam(app.params(ex), 0, "type");
        app.reply(ex, 0, "ok", papers(page(wallpapers, ofType(type, -1), 1, ROTATION_SIZE), userKey(ex)));
    }
}
