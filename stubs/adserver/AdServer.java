// Stand-in for the ad server of the SDK in com.airpush (an ad service, not rebuilt): a small HTTP
// server on this machine's loopback that answers each ad request with a creative of the asked
// kind, serves the media the creatives point at, and records every request it gets, so that tests
// can see the impressions, clicks and tracking hits. Point the SDK at it with the system property
// airpush.server (AirPush.SERVER_PROPERTY) set to getUrl().
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class AdServer {

    private final HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> types = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /** Starts on the given port of the loopback; 0 takes any free one. */
    public AdServer(int port) throws IOException {
        types.put("banner", 1);
        types.put("banner360", 1);
        types.put("interstitial", 8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request so far, as path and query. */
    public List<String> getHits() {
        return hits;
    }

    /** Waits up to five seconds for a request to the path; true when one came. */
    public boolean awaitHit(String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String hit : hits) {
                if (hit.equals(path) || hit.startsWith(path + "?")) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Requests of this kind get a creative of that type id from now on. */
    public void setType(String requestType, int adTypeId) {
        types.put(requestType, adTypeId);
    }

    /** Requests of this kind get this JSON as it is, such as {"error": "No ad"} or {"delay": 30000}. */
    public void setAnswer(String requestType, String json) {
        answers.put(requestType, json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        hits.add(query == null ? path : path + "?" + query);
        if (path.equals("/ad")) {
            String type = parameter(query, "type");
            String answer = answers.get(type);
            reply(exchange, "application/json", (answer != null ? answer : creative(types.getOrDefault(type, 0)))
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            reply(exchange, "image/png", png());
        } else {
            reply(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer for a creative of the type id. */
    private String creative(int adTypeId) {
        String base = getUrl();
        switch (adTypeId) {
            case 1:
                return "{\"adTypeId\": 1, \"imageUrl\": \"" + base + "/media/banner.png\","
                        + " \"clickUrl\": \"" + base + "/landing/banner\", \"width\": 320, \"height\": 50,"
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\"}";
            case 8:
                return "{\"adTypeId\": 8, \"markup\": \"<body style='margin:0;background:#43A047'"
                        + " onclick='mraid.open(\\\"" + base + "/landing/interstitial\\\")'></body>\","
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\"}";
            default:
                return "{\"error\": \"No ad\"}";
        }
    }

    /** A plain image: one solid blue rectangle. */
    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 320, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
