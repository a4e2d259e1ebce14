// The content server's news part (the news widgets' host, mercury-sdk, as in ContentEndpoints): a
// channel's stream paged from stubs/data/news_feed.json ("__all__" holds every article), an
// article's related list (the others of its channel), the article and comment pages (plain HTML
// that talks to the app through the content pages' bridge, window.DPJsBridge) and the articles'
// placeholder pictures and videos under /files/news/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsEndpoints {
    private static final Pattern RELATED = Pattern.compile("/data/stream/related/v1/(\\d+)/\\d+/?");
    private static final Pattern ARTICLE = Pattern.compile("/news/(\\d+)");
    private static final Pattern COMMENTS = Pattern.compile("/a(\\d+)/comment/?");
    /** The page script: call(func, params, callback) through the bridge; answers come back by callback id. */
    private static final String BRIDGE = "var n=0,cb={};function call(f,p,c){var m={func:f,params:p||{}};"
            + "if(c){m.callbackId='c'+(++n);cb[m.callbackId]=c}DPJsBridge.call(JSON.stringify(m))}"
            + "window.onDPJsBridgeMessage=function(r){var c=cb[r.callbackId];delete cb[r.callbackId];if(c)c(r.data)};";

    private final AppServer app;
    private final ContentEndpoints content;
    private final JsonArray items;
    private final int pageSize;
    /** session and channel -> next catalogue index of that channel */
    private final Map<String, Integer> cursors = new ConcurrentHashMap<>();

    NewsEndpoints(AppServer app, ContentEndpoints content) throws IOException {
        this.app = app;
        this.content = content;
        JsonObject feed = app.file("news_feed.json").getAsJsonObject();
        items = feed.getAsJsonArray("items");
        pageSize = feed.get("page_size").getAsInt();
    }

    void register(HttpServer server) {
        server.createContext("/data/stream/related/v1/", this::related);
        server.createContext("/news/", this::article);
        server.createContext("/a", this::comments);
        server.createContext("/files/news/", this::file);
    }

    /** Whether the stream of this category is a news channel's. */
    boolean serves(String category) {
        return "__all__".equals(category) || !channel(category).isEmpty();
    }

    /** The play URL of a news video by its id ("v" + group id), null for none. */
    String videoUrl(String videoId) {
        JsonObject o = videoId.startsWith("v") ? find(videoId.substring(1)) : null;
        return o != null && o.has("video") ? app.baseUrl() + "/files/" + o.get("video").getAsString() : null;
    }

    private JsonArray channel(String category) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            if ("__all__".equals(category) || e.getAsJsonObject().get("category").getAsString().equals(category)) list.add(e);
        }
        return list;
    }

    /** The next page of a channel for this session; open and refresh start again from the top. */
    JsonArray page(String category, String session, String type) {
        JsonArray channel = channel(category);
        String key = session + "/" + category;
        int start = "loadmore".equals(type) ? cursors.getOrDefault(key, 0) : 0;
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(pageSize, channel.size()); i++) page.add(item(channel.get((start + i) % channel.size()).getAsJsonObject()));
        cursors.put(key, (start + pageSize) % channel.size());
        return page;
    }

    private JsonObject find(String groupId) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("group_id").getAsString().equals(groupId)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject item(JsonObject o) {
        long groupId = o.get("group_id").getAsLong();
        JsonObject item = new JsonObject();
        for (String key : new String[]{"group_id", "item_id", "title", "source", "category", "publish_time", "comment_count", "image_mode"}) item.add(key, o.get(key));
        boolean video = o.has("has_video") && o.get("has_video").getAsBoolean();
        item.addProperty("has_video", video);
        // a video has no article page: its page's web view shows the comments (DetailParams.getUrl)
        if (!video) item.addProperty("url", app.baseUrl() + "/news/" + groupId);
        JsonArray images = new JsonArray();
        for (JsonElement name : o.has("images") ? o.getAsJsonArray("images") : new JsonArray()) {
            JsonObject image = new JsonObject();
            image.addProperty("url", app.baseUrl() + "/files/" + name.getAsString());
            images.add(image);
        }
        item.add("image_list", images);
        if (video) {
            String cover = images.get(0).getAsJsonObject().get("url").getAsString();
            item.addProperty("video_id", "v" + groupId);
            item.addProperty("video_duration", o.get("video_duration").getAsInt());
            item.addProperty("cover_image_url", cover);
            JsonObject info = new JsonObject();
            info.addProperty("cover_url", cover);
            JsonObject url = new JsonObject();
            url.addProperty("key", "v" + groupId);
            url.addProperty("url", app.baseUrl() + "/files/" + o.get("video").getAsString());
            JsonArray urls = new JsonArray();
            urls.add(url);
            info.add("url_list", urls);
            item.add("video", info);
        }
        return item;
    }

    /** The other articles of the article's channel, at most count of them. */
    private void related(HttpExchange ex) throws IOException {
        Map<String, String> form = content.form(ex);
        Matcher m = RELATED.matcher(ex.getRequestURI().getPath());
        JsonObject article = m.matches() ? find(m.group(1)) : null;
        if (article == null) {
            content.reply(ex, 2, "no such item", null);
            return;
        }
        int count = Integer.parseInt(form.getOrDefault("count", "10"));
        JsonArray list = new JsonArray();
        for (JsonElement e : channel(article.get("category").getAsString())) {
            if (e != article && list.size() < count) list.add(item(e.getAsJsonObject()));
        }
        content.reply(ex, 0, "success", list);
    }

    /** The article: its text folded to the height the app gives, a button unfolding it. */
    private void article(HttpExchange ex) throws IOException {
        Matcher m = ARTICLE.matcher(ex.getRequestURI().getPath());
        JsonObject article = m.matches() ? find(m.group(1)) : null;
        if (article == null) {
            content.reply(ex, 404, "no such article", null);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (JsonElement p : article.getAsJsonArray("content")) text.append("<p>").append(escape(p.getAsString())).append("</p>");
        html(ex, "<div id=a style='overflow:hidden'>" + text + "</div><button id=b style='display:none'>Read all</button><script>" + BRIDGE
                + "var a=document.getElementById('a'),b=document.getElementById('b');"
                + "function total(){call('syncTotalHeight',{totalHeight:document.body.scrollHeight})}"
                + "call('getDynamicConfig',{},function(d){b.style.background=d.theme.expandBtn.bgColor;b.style.color=d.theme.expandBtn.fontColor});"
                + "call('getArticleFoldHeight',{},function(d){if(a.scrollHeight>d.height){a.style.maxHeight=d.height+'px';b.style.display='block'}total()});"
                + "b.onclick=function(){a.style.maxHeight='none';b.style.display='none';"
                + "call('trackEvent',{event:'click_detail',params:{position:'detail'}});total()};</script>");
    }

    /** An article's comments, each with a link to its replies; with ?reply=n, the n-th comment's replies. */
    private void comments(HttpExchange ex) throws IOException {
        Matcher m = COMMENTS.matcher(ex.getRequestURI().getPath());
        JsonObject article = m.matches() ? find(m.group(1)) : null;
        if (article == null) {
            content.reply(ex, 404, "no such endpoint: " + ex.getRequestURI().getPath(), null);
            return;
        }
        JsonArray comments = article.has("comments") ? article.getAsJsonArray("comments") : new JsonArray();
        String query = ex.getRequestURI().getQuery();
        StringBuilder body = new StringBuilder();
        if (query != null && query.matches("(.*&)?reply=\\d+(&.*)?")) {
            int index = Integer.parseInt(query.replaceAll("(.*&)?reply=(\\d+).*", "$2"));
            if (index < comments.size()) {
                for (JsonElement reply : comments.get(index).getAsJsonObject().getAsJsonArray("replies")) body.append("<p>").append(escape(reply.getAsString())).append("</p>");
            }
            html(ex, body.toString());
            return;
        }
        body.append("<h4>").append(article.get("comment_count").getAsInt()).append(" comments</h4>");
        for (int i = 0; i < comments.size(); i++) {
            JsonObject c = comments.get(i).getAsJsonObject();
            int replies = c.getAsJsonArray("replies").size();
            String url = app.baseUrl() + "/a" + m.group(1) + "/comment/?reply=" + i;
            body.append("<p><b>").append(escape(c.get("user").getAsString())).append("</b> ").append(escape(c.get("text").getAsString()))
                    .append(" <a href='#' onclick=\"call('jumpToPage',{pageName:'replyDetail',url:'").append(url)
                    .append("',pageMeta:{replyCount:").append(replies).append("}});return false\">").append(replies).append(" replies</a></p>");
        }
        html(ex, body + "<script>" + BRIDGE + "call('refreshWebviewHeight')</script>");
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        boolean known = false;
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            known |= o.has("video") && name.equals(o.get("video").getAsString());
            for (JsonElement image : o.has("images") ? o.getAsJsonArray("images") : new JsonArray()) known |= name.equals(image.getAsString());
        }
        if (!known) {
            content.reply(ex, 404, "no such file: " + name, null);
            return;
        }
        byte[] bytes = name.endsWith(".png") ? PhotoEndpoints.png(name) : PhotoEndpoints.mp4();
        send(ex, name.endsWith(".png") ? "image/png" : "video/mp4", bytes);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>";
        send(ex, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
