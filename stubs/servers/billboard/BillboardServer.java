// Stand-in for the billboard ad server (the mediation SDK's own ad network; no URL of it is in the code): a small
// HTTP server on 127.0.0.1. GET config answers the billboard config in config.json beside this file; POST events and
// POST reports keep the JSON arrays posted (the ads' events and callback-call reports); any GET under callback/ is
// recorded as a call of that callback URL; GET img/{name} answers the ad art in img/ beside this file. POST ad
// answers one ad for the request's type from ads.json, POST ads/{n} a list of n of them (404 when none is of that
// type); "{base}" in the data becomes this server's URL. Start it with start(port) (0 = any free port); use() sets
// the system property tapsell.billboard.baseUrl to it. main() runs it on the port given (default 8092).
package servers.billboard;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class BillboardServer {
    private static final Path DIR = Paths.get("stubs/servers/billboard");

    private final HttpServer server;
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<String> callbacks = new ArrayList<>();
    private final List<JsonObject> adRequests = new ArrayList<>();
    private final AtomicInteger adCounter = new AtomicInteger();

    private BillboardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BillboardServer start(int port) throws IOException {
        return new BillboardServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public BillboardServer use() {
        System.setProperty("tapsell.billboard.baseUrl", baseUrl());
        return this;
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Paths (with query) of the callback URLs called. */
    public synchronized List<String> callbacks() {
        return new ArrayList<>(callbacks);
    }

    public synchronized List<JsonObject> adRequests() {
        return new ArrayList<>(adRequests);
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement data(String file) throws IOException {
        String text = new String(Files.readAllBytes(DIR.resolve(file)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (method.equals("GET") && path.equals("/config")) {
                send(exchange, 200, data("config.json"));
            } else if (method.equals("POST") && (path.equals("/events") || path.equals("/reports"))) {
                List<JsonObject> into = path.equals("/events") ? events : reports;
                synchronized (this) {
                    JsonParser.parseString(body).getAsJsonArray().forEach(e -> into.add(e.getAsJsonObject()));
                }
                send(exchange, 200, new JsonObject());
            } else if (method.equals("GET") && path.matches("/img/[\\w-]+\\.png") && Files.exists(DIR.resolve(path.substring(1)))) {
                byte[] image = Files.readAllBytes(DIR.resolve(path.substring(1)));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else if (method.equals("GET") && path.startsWith("/callback/")) {
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (this) {
                    callbacks.add(path + (query == null ? "" : "?" + query));
                }
                send(exchange, 200, new JsonObject());
            } else if (method.equals("POST") && (path.equals("/ad") || path.startsWith("/ads/"))) {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                synchronized (this) {
                    adRequests.add(request);
                }
                String type = request.getAsJsonObject("postData").get("type").getAsString();
                JsonElement ad = data("ads.json").getAsJsonObject().get(type);
                if (ad == null) {
                    send(exchange, 404, error("no ad of type " + type));
                    return;
                }
                if (path.equals("/ad")) {
                    send(exchange, 200, withId(ad.getAsJsonObject()));
                } else {
                    JsonArray ads = new JsonArray();
                    int count = Integer.parseInt(path.substring("/ads/".length()));
                    for (int i = 0; i < count; i++) ads.add(withId(ad.getAsJsonObject()));
                    send(exchange, 200, ads);
                }
            } else {
                send(exchange, 404, error("no such endpoint"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error("bad request: " + e));
        }
    }

    /** Each ad served gets its own suggestion id. */
    private JsonObject withId(JsonObject ad) {
        JsonObject copy = ad.deepCopy();
        copy.addProperty("suggestionId", copy.get("suggestionId").getAsString() + "-" + adCounter.incrementAndGet());
        return copy;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BillboardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
        System.out.println("billboard ad server stand-in at " + server.baseUrl());
    }
}
