// Stand-in for the ad part of the app's server (under /api): the ad deliveries (stubs/data/
// ad_delivery.json: each slot's scripts, the app's own direct and DSP ads with them; the
// reward-video slots it lists are delivered as the wallpaper unlock is), their
// landing pages, and the ad reports the app sends, which are kept in [reports]. An ad's video and
// pictures are named in the data file and served as placeholders under /files/ (PhotoEndpoints).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdEndpoints {
    private static final String[] FILES = {"main_video_1", "main_img_1", "main_img_2"};
    private static final String[] LANDINGS = {"button_scheme", "image_button_url"};
    private final AppServer app;
    /** The reports received, as sent, each with its "path" (/api/ad/report or /api/ad/dsp_report). */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    AdEndpoints(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/get_ad_delivery", this::delivery);
        server.createContext("/api/ad/report", this::report);
        server.createContext("/api/ad/dsp_report", this::report);
        server.createContext("/ad/landing/", this::landing);
    }

    /** The deliveries, with each ad's files and landing pages as addresses on this server. */
    private void delivery(HttpExchange ex) throws IOException {
        JsonObject data = app.file("ad_delivery.json").getAsJsonObject();
        // the reward-video slots named in reward_video_slots get the wallpaper unlock's scripts, each
        // ad under its own strategy (a script's limit counts per strategy)
        JsonObject slots = data.getAsJsonObject("slots");
        for (JsonElement name : data.remove("reward_video_slots").getAsJsonArray()) {
            JsonObject copy = slots.get("xx_wallpaper_shiyong_video").deepCopy().getAsJsonObject();
            for (JsonElement script : copy.getAsJsonArray("scripts")) {
                JsonObject ad = script.getAsJsonObject().getAsJsonObject("ad");
                if (ad != null) ad.addProperty("strategyId", ad.get("strategyId").getAsString() + "_" + name.getAsString());
            }
            slots.add(name.getAsString(), copy);
        }
        for (var slot : slots.entrySet()) {
            JsonElement scripts = slot.getValue().getAsJsonObject().get("scripts");
            if (scripts == null) continue;
            for (JsonElement script : scripts.getAsJsonArray()) {
                JsonObject ad = script.getAsJsonObject().getAsJsonObject("ad");
                if (ad == null) continue;
                for (String key : FILES) {
                    if (!ad.has(key)) continue;
                    app.photo.files.add(ad.get(key).getAsString());
                    ad.addProperty(key, app.baseUrl() + "/files/" + ad.get(key).getAsString());
                }
                for (String key : LANDINGS) {
                    if (ad.has(key)) ad.addProperty(key, app.baseUrl() + "/ad/landing/" + ad.get(key).getAsString());
                }
            }
        }
        app.reply(ex, 0, "ok", data);
    }

    private void report(HttpExchange ex) throws IOException {
        JsonObject report = app.body(ex);
        report.addProperty("path", ex.getRequestURI().getPath());
        reports.add(report);
        app.reply(ex, 0, "ok", null);
    }

    /** An ad's landing page: a plain page with the ad's name. */
    private void landing(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ad/landing/".length());
        byte[] page = ("<html><body><h1>" + name.replaceAll("[^A-Za-z0-9_-]", "") + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(page);
        }
    }
}
