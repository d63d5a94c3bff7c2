// Stand-in for the Sentry envelope endpoint the mediation SDK posts error events to: an HTTP
// server on 127.0.0.1 that accepts envelope POSTs, answers with the event id like the real
// endpoint, and keeps each envelope it got. start() points the setting `tapsell.sentry.url` at it.
package servers.sentry;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SentryEndpoint implements AutoCloseable {
    /** One received envelope: its header line and the item lines after it. */
    public static final class Envelope {
        public final String header;
        public final List<String> items;

        Envelope(String header, List<String> items) {
            this.header = header;
            this.items = items;
        }
    }

    private static final Pattern EVENT_ID = Pattern.compile("\"event_id\"\\s*:\\s*\"([0-9a-fA-F-]+)\"");

    private final HttpServer server;
    private final List<Envelope> envelopes = new CopyOnWriteArrayList<>();

    private SentryEndpoint() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Any POST under /api/ is taken without the sentry_key authentication the real Sentry
        // endpoint requires, and the project id in the path is ignored.
        server.createContext("/api/", exchange -> {
            int status = 405;
            String answer = "";
            if ("POST".equals(exchange.getRequestMethod())) {
                String[] lines;
                try (InputStream in = exchange.getRequestBody()) {
                    lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
                }
                Matcher id = EVENT_ID.matcher(lines[0]);
                String eventId = id.find() ? id.group(1) : null;
                if (eventId == null || lines.length < 3) {
                    status = 400;
                } else {
                    envelopes.add(new Envelope(lines[0], List.of(lines).subList(1, lines.length)));
                    status = 200;
                    answer = "{\"id\":\"" + eventId + "\"}";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static SentryEndpoint start() throws IOException {
        SentryEndpoint endpoint = new SentryEndpoint();
        System.setProperty("tapsell.sentry.url", endpoint.url());
        return endpoint;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/1/envelope/";
    }

    public List<Envelope> envelopes() {
        return envelopes;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        SentryEndpoint endpoint = start();
        System.out.println("Sentry endpoint stand-in on " + endpoint.url());
        Thread.currentThread().join();
    }
}
