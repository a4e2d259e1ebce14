// The content server's domains config (TNC), which ConfigRefreshManager fetches from
// /get_domains/v4/: stubs/data/tnc_domains.json's config for a request that names its app
// (sdk_app_id or aid) and platform; otherwise an error message, so the app tries its next server.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TncEndpoints {
    private final AppServer app;
    /** the config requests received, each with its query */
    public final java.util.List<JsonObject> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    TncEndpoints(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/get_domains/v4/", this::domains);
    }

    private void domains(HttpExchange ex) throws IOException {
        JsonObject params = app.params(ex);
        requests.add(params);
        JsonObject answer = new JsonObject();
        boolean named = params.has("sdk_app_id") || params.has("aid");
        if (!named || !params.has("device_platform")) {
            answer.addProperty("message", "error");
        } else {
            answer.addProperty("message", "success");
            answer.add("data", app.file("tnc_domains.json").getAsJsonObject().get("data"));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
