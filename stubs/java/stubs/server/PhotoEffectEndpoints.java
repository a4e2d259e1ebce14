// Stand-in for the photo module's effect endpoints of the app's server (main and media hosts,
// under /api): the camera tab's banners, the effect filter list, the face effects (comic, aging,
// gender swap, and by filter category), the cut-out (matting), and pictures-to-video jobs. The
// catalogue is stubs/data/camera_effects.json. The effects really change the uploaded picture
// (posterised, sepia-aged, lightened, warmed, red/blue swapped; the cut-out clears the background)
// and answer it as Base64 PNG; a video job is "processing" on its first status query and done
// afterwards, its video a placeholder under /files/fx/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

class PhotoEffectEndpoints {
    private final AppServer app;
    private final JsonArray banners;
    private final JsonArray categories;
    /** job id -> status queries answered so far */
    final Map<String, AtomicInteger> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger nextJob = new AtomicInteger(0);

    PhotoEffectEndpoints(AppServer app) throws IOException {
        this.app = app;
        JsonObject catalogue = app.file("camera_effects.json").getAsJsonObject();
        banners = catalogue.getAsJsonArray("banners");
        categories = catalogue.getAsJsonArray("filter_categories");
    }

    void register(HttpServer server) {
        server.createContext("/api/banners", this::banners);
        server.createContext("/api/camera/filter_list", this::filterList);
        server.createContext("/api/baidu/get_image_by_filter", this::imageByFilter);
        server.createContext("/api/handle_image/comic", ex -> effect(ex, "comic"));
        server.createContext("/api/handle_image/change_age_pic", ex -> effect(ex, "aging"));
        server.createContext("/api/handle_image/swap_gender_pic", ex -> effect(ex, "gender"));
        server.createContext("/api/baidu/matting", this::matting);
        server.createContext("/api/handle_image/image_to_video", this::imageToVideo);
        server.createContext("/api/handle_image/get_video_by_job_id", this::videoByJobId);
        server.createContext("/files/fx/", this::file);
    }

    private String fileUrl(String name) {
        return app.baseUrl() + "/files/fx/" + name;
    }

    private void banners(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String pos = params.has("pos") ? params.get("pos").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if (!pos.isEmpty() && !pos.equals(b.get("pos").getAsString())) continue;
            JsonObject out = new JsonObject();
            out.addProperty("id", b.get("id").getAsInt());
            out.addProperty("type", b.get("type").getAsInt());
            out.addProperty("link", b.get("link").getAsString());
            out.addProperty("img", fileUrl(b.get("img").getAsString()));
            list.add(out);
        }
        app.reply(ex, 0, "ok", list);
    }

    /** Every category with its filters; relative filter APIs are left for the app to prefix. */
    private void filterList(HttpExchange ex) throws IOException {
        app.params(ex);
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            int id = c.get("id").getAsInt();
            out.addProperty("id", id);
            out.addProperty("name", c.get("name").getAsString());
            out.addProperty("image", fileUrl(c.get("image").getAsString()));
            out.addProperty("is_lock", c.get("is_lock").getAsInt());
            out.addProperty("status", 1);
            out.addProperty("created_at", "");
            out.addProperty("updated_at", "");
            JsonArray filters = new JsonArray();
            for (JsonElement fe : c.getAsJsonArray("filter")) {
                JsonObject f = fe.getAsJsonObject().deepCopy();
                f.addProperty("category_id", id);
                f.addProperty("image", fileUrl(f.get("image").getAsString()));
                f.addProperty("status", 1);
                f.addProperty("created_at", "");
                f.addProperty("updated_at", "");
                f.addProperty("check", false);
                filters.add(f);
            }
            out.add("filter", filters);
            list.add(out);
        }
        app.reply(ex, 0, "ok", list);
    }

    /** The effect of the filter category given as filter_id. */
    private void imageByFilter(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        int id = params.has("filter_id") ? params.get("filter_id").getAsInt() : -1;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id) {
                answerEffect(ex, params, c.get("effect").getAsString());
                return;
            }
        }
        app.reply(ex, 1, "no such filter: " + id, null);
    }

    private void effect(HttpExchange ex, String effect) throws IOException {
        answerEffect(ex, app.params(ex), effect);
    }

    private void answerEffect(HttpExchange ex, JsonObject params, String effect) throws IOException {
        BufferedImage in = picture(params);
        if (in == null) {
            app.reply(ex, 1, "img is not a picture", null);
            return;
        }
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int c = in.getRGB(x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                switch (effect) {
                    case "comic": // four levels per channel
                        r = r / 64 * 85; g = g / 64 * 85; b = b / 64 * 85;
                        break;
                    case "aging": { // sepia
                        int sr = (int) (r * .393 + g * .769 + b * .189);
                        int sg = (int) (r * .349 + g * .686 + b * .168);
                        int sb = (int) (r * .272 + g * .534 + b * .131);
                        r = Math.min(255, sr); g = Math.min(255, sg); b = Math.min(255, sb);
                        break;
                    }
                    case "young": // lifted a third of the way to white
                        r += (255 - r) / 3; g += (255 - g) / 3; b += (255 - b) / 3;
                        break;
                    case "warm": // red up, blue down
                        r = Math.min(255, r + 40); b = Math.max(0, b - 40);
                        break;
                    default: { // gender: red and blue swapped
                        int t = r; r = b; b = t;
                    }
                }
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        answerPicture(ex, out);
    }

    /**
     * The cut-out: the picture with its background made transparent, the background being the
     * pixels near the mean colour of the picture's border.
     */
    private void matting(HttpExchange ex) throws IOException {
        BufferedImage in = picture(app.params(ex));
        if (in == null) {
            app.reply(ex, 1, "img is not a picture", null);
            return;
        }
        int w = in.getWidth(), h = in.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue;
                int c = in.getRGB(x, y);
                sum[0] += (c >> 16) & 0xff; sum[1] += (c >> 8) & 0xff; sum[2] += c & 0xff;
                n++;
            }
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(x, y);
                int dr = ((c >> 16) & 0xff) - (int) (sum[0] / n), dg = ((c >> 8) & 0xff) - (int) (sum[1] / n), db = (c & 0xff) - (int) (sum[2] / n);
                boolean background = dr * dr + dg * dg + db * db < 60 * 60;
                out.setRGB(x, y, background ? 0 : c | 0xff000000);
            }
        }
        answerPicture(ex, out);
    }

    /** The picture sent Base64-encoded as img; null when it is missing or no picture. */
    private static BufferedImage picture(JsonObject params) throws IOException {
        String img = params.has("img") ? params.get("img").getAsString() : "";
        return img.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(img)));
    }

    /** Answers [out] as Base64 PNG under "image". */
    private void answerPicture(HttpExchange ex, BufferedImage out) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        JsonObject data = new JsonObject();
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        app.reply(ex, 0, "ok", data);
    }

    private void imageToVideo(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        JsonElement img = params.get("img");
        if (img == null || !img.isJsonArray() || img.getAsJsonArray().size() == 0) {
            app.reply(ex, 1, "img list missing", null);
            return;
        }
        String job = "job-" + nextJob.incrementAndGet() + "-" + img.getAsJsonArray().size();
        jobs.put(job, new AtomicInteger(0));
        JsonObject data = new JsonObject();
        data.addProperty("job_id", job);
        app.reply(ex, 0, "ok", data);
    }

    private void videoByJobId(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        String job = params.has("job_id") ? params.get("job_id").getAsString() : "";
        AtomicInteger polls = jobs.get(job);
        JsonObject data = new JsonObject();
        if (polls == null) {
            data.addProperty("status", 3);
            data.addProperty("video_url", "");
        } else if (polls.getAndIncrement() == 0) {
            data.addProperty("status", 1);
            data.addProperty("video_url", "");
        } else {
            data.addProperty("status", 2);
            data.addProperty("video_url", fileUrl(job + ".mp4"));
        }
        app.reply(ex, 0, "ok", data);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/fx/".length());
        byte[] bytes = name.endsWith(".mp4") ? PhotoEndpoints.mp4() : PhotoEndpoints.png(name);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp4") ? "video/mp4" : "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
