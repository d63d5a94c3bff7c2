// Stand-in for the mediation API server (not reachable here): a small HTTP server on 127.0.0.1 that serves the
// SDK core's two endpoints. GET config/{applicationId} answers the config stored for that application in
// apps.json beside this file (404 for an unknown one), with apiBaseUrl pointing back at this server.
// POST user-id takes {"deviceInfo": {...}} and answers {"userId": ...}, one id per device (same details, same id).
// The mediator's endpoints, with data from waterfalls.json beside this file: GET ad-networks/{applicationId} lists
// that application's ad networks and keys; POST waterfall/{zoneId}/{requestId}?type=T answers the zone's waterfall
// (waterfallId, sdkConfigId, adNetworks in order) when the zone serves ads of type T (404 unknown zone, 400 other type);
// POST reports keeps the reports posted ({"reports": [...], device time...}, see reports()).
// Every request is recorded with its headers. Start it with start(port) (0 = any free port); useAsApi() sets the
// system property tapsell.mediation.apiBaseUrl to it. main() runs it on the port given (default 8091).
package servers.mediation;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediationApiServer {
    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final Path DATA = Paths.get("stubs/servers/mediation/apps.json");
    private static final Path WATERFALLS = Paths.get("stubs/servers/mediation/waterfalls.json");

    private final HttpServer server;
    private final JsonObject apps;
    private final JsonObject waterfalls;
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final AtomicInteger configFailures = new AtomicInteger();

    private MediationApiServer(int port) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        waterfalls = JsonParser.parseString(new String(Files.readAllBytes(WATERFALLS), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MediationApiServer start(int port) throws IOException {
        return new MediationApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public MediationApiServer useAsApi() {
        System.setProperty("tapsell.mediation.apiBaseUrl", baseUrl());
        return this;
    }

    /** The next count config requests are answered 503, as an overloaded server would. */
    public void failConfigRequests(int count) {
        configFailures.set(count);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The reports posted so far, in order. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, headers, body));
        }
        try {
            if (path.startsWith("/config/") && exchange.getRequestMethod().equals("GET")) {
                if (configFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    send(exchange, 503, error("overloaded, try again later"));
                    return;
                }
                JsonElement config = apps.get(path.substring("/config/".length()));
                if (config == null) {
                    send(exchange, 404, error("unknown application"));
                    return;
                }
                JsonObject answer = config.getAsJsonObject().deepCopy();
                answer.addProperty("apiBaseUrl", "http://" + headers.get("host") + "/");
                send(exchange, 200, answer);
            } else if (path.equals("/user-id") && exchange.getRequestMethod().equals("POST")) {
                JsonObject device = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("deviceInfo");
                if (device == null || !device.has("deviceOs") || !device.has("packageName")) {
                    send(exchange, 400, error("deviceInfo with deviceOs and packageName is required"));
                    return;
                }
                String key = String.join("|", field(device, "packageName"), field(device, "androidId"),
                        field(device, "advertisingId"), field(device, "deviceBrand"), field(device, "deviceModel"));
                String userId = userIds.computeIfAbsent(key,
                        k -> UUID.nameUUIDFromBytes(k.getBytes(StandardCharsets.UTF_8)).toString());
                JsonObject answer = new JsonObject();
                answer.addProperty("userId", userId);
                send(exchange, 200, answer);
            } else if (path.startsWith("/ad-networks/") && exchange.getRequestMethod().equals("GET")) {
                JsonElement app = waterfalls.get(path.substring("/ad-networks/".length()));
                if (app == null) {
                    send(exchange, 404, error("unknown application"));
                    return;
                }
                sendJson(exchange, 200, app.getAsJsonObject().get("adNetworks"));
            } else if (path.startsWith("/waterfall/") && exchange.getRequestMethod().equals("POST")) {
                String[] parts = path.split("/");
                JsonParser.parseString(body).getAsJsonObject().get("connectionType").getAsString();
                String type = query(exchange, "type");
                for (Map.Entry<String, JsonElement> app : waterfalls.entrySet()) {
                    JsonObject zone = app.getValue().getAsJsonObject().getAsJsonObject("zones").getAsJsonObject(parts[2]);
                    if (zone == null) continue;
                    if (!zone.get("type").getAsString().equals(type)) {
                        send(exchange, 400, error("zone " + parts[2] + " does not serve " + type + " ads"));
                        return;
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("waterfallId", zone.get("waterfallId").getAsString());
                    answer.addProperty("sdkConfigId", apps.getAsJsonObject(app.getKey()).get("id").getAsString());
                    answer.add("adNetworks", zone.get("adNetworks"));
                    send(exchange, 200, answer);
                    return;
                }
                send(exchange, 404, error("unknown zone"));
            } else if (path.equals("/reports") && exchange.getRequestMethod().equals("POST")) {
                JsonObject posted = JsonParser.parseString(body).getAsJsonObject();
                if (!posted.has("reports") || !posted.has("deviceTime")) {
                    send(exchange, 400, error("reports and deviceTime are required"));
                    return;
                }
                synchronized (this) {
                    reports.add(posted);
                }
                send(exchange, 200, new JsonObject());
            } else {
                send(exchange, 404, error("no such endpoint"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error("bad request: " + e.getMessage()));
        }
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("error", message);
        return object;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        sendJson(exchange, code, body);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MediationApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        System.out.println("mediation API stand-in at " + server.baseUrl());
    }
}
