package devsdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the developer SDK's suggestions server, on loopback. It serves the suggestions of a
 * data file (default stubs/devsdk/suggestions.json, or the system property devsdk.data) filtered by
 * type, minimum award and what the user already did; records taken ("doing") and done suggestions;
 * and pays the award of suggestions reported done after being taken. It also lists the data file's
 * messages with the user's suggestion history, redeems its award codes once per user, and keeps
 * the reports it is sent ({@link #reports}). Requests without the
 * developer key header are refused (401). {@link #start} sets the system property the SDK's
 * ApiConfig reads its base URL from.
 */
public class DevSdkServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> doing = new HashSet<>();
    private final Set<String> done = new HashSet<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    /** Reports received, as "suggestionId: description". */
    public final java.util.List<String> reports = new java.util.ArrayList<>();

    public DevSdkServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("devsdk.data", "stubs/devsdk/suggestions.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
    }

    /** Starts a server on a free loopback port and points the SDK at it. */
    public static DevSdkServer start() throws IOException {
        DevSdkServer s = new DevSdkServer(0);
        s.server.start();
        System.setProperty("devsdk.base.url", s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String key = ex.getRequestHeaders().getFirst("Developer-Key");
            if (key == null || key.isEmpty()) {
                reply(ex, 401, "{}");
                return;
            }
            String path = ex.getRequestURI().getPath().substring("/api/v1/".length());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] parts = path.split("/");
            if (path.equals("suggestions/")) {
                reply(ex, 200, suggestions(key, JsonParser.parseString(body).getAsJsonObject()));
            } else if (parts[0].equals("suggestions") && parts.length == 2 && !parts[1].equals("result")) {
                JsonObject s = find(parts[1]);
                if (s == null || !"newState=2".equals(URLDecoder.decode(body, "UTF-8"))) {
                    reply(ex, 404, "{}");
                    return;
                }
                doing.add(key + " " + parts[1]);
                reply(ex, 200, "{}");
            } else if (path.equals("suggestions/result/")) {
                reply(ex, 200, "{}");
            } else if (path.equals("messages/")) {
                reply(ex, 200, messages(key));
            } else if (parts[0].equals("award-codes") && parts.length == 2) {
                JsonObject codes = data.getAsJsonObject("awardCodes");
                if (!codes.has(parts[1]) || !usedCodes.add(key + " " + parts[1])) {
                    reply(ex, 404, "{}");
                    return;
                }
                int award = codes.get(parts[1]).getAsInt();
                coins.put(key, coin(key) + award);
                reply(ex, 200, "{\"awardedCoinAmount\":" + award + "}");
            } else if (path.equals("reports/")) {
                JsonObject report = JsonParser.parseString(body).getAsJsonObject();
                reports.add(report.get("suggestionId").getAsString() + ": " + report.get("description").getAsString());
                reply(ex, 200, "{}");
            } else {
                reply(ex, 404, "{}");
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "{}");
        }
    }

    private String suggestions(String key, JsonObject req) {
        int coin = coin(key);
        int awarded = 0;
        if (req.has("doneSuggestions")) {
            for (String id : req.get("doneSuggestions").getAsString().split(",")) {
                if (id.isEmpty() || !done.add(key + " " + id))
                    continue;
                JsonObject s = find(id);
                if (s != null && doing.remove(key + " " + id)) {
                    awarded += s.get("awardCoin").getAsInt();
                }
            }
        }
        coin += awarded;
        coins.put(key, coin);
        JsonObject res = new JsonObject();
        res.addProperty("userTapCoinAmount", coin);
        res.addProperty("awardedCoin", awarded);
        res.add("selectDirectAdRandomly", data.get("selectDirectAdRandomly"));
        res.add("availableProductItems", data.get("availableProductItems"));
        JsonArray list = new JsonArray();
        if (!req.has("toGetAward")) {
            for (JsonElement e : data.getAsJsonArray("suggestions")) {
                JsonObject s = e.getAsJsonObject();
                if (req.has("type") && s.get("type").getAsInt() != req.get("type").getAsInt())
                    continue;
                if (req.has("minimumAward") && s.get("awardCoin").getAsInt() < req.get("minimumAward").getAsInt())
                    continue;
                if (!done.contains(key + " " + s.get("suggestionId").getAsString()))
                    list.add(s);
            }
        }
        res.add("suggestions", list);
        return new Gson().toJson(res);
    }

    private int coin(String key) {
        return coins.containsKey(key) ? coins.get(key) : data.get("userTapCoinAmount").getAsInt();
    }

    private String messages(String key) {
        JsonObject res = new JsonObject();
        res.addProperty("newCheckDate", System.currentTimeMillis());
        res.add("messages", data.get("messages"));
        JsonArray history = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("suggestions")) {
            String id = e.getAsJsonObject().get("suggestionId").getAsString();
            if (doing.contains(key + " " + id) || done.contains(key + " " + id)) {
                JsonObject item = new JsonObject();
                item.addProperty("suggestionId", id);
                item.add("title", e.getAsJsonObject().get("title"));
                history.add(item);
            }
        }
        res.add("suggestionHistory", history);
        return new Gson().toJson(res);
    }

    private JsonObject find(String suggestionId) {
        for (JsonElement e : data.getAsJsonArray("suggestions"))
            if (e.getAsJsonObject().get("suggestionId").getAsString().equals(suggestionId))
                return e.getAsJsonObject();
        return null;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
