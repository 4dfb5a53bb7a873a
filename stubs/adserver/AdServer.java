// Stand-in for the ad server of the SDK in com.airpush (an ad service, not rebuilt): a small HTTP
// server on this machine's loopback that answers each ad request with a creative of the asked
// kind (a banner of the asked size), serves the media the creatives point at (404 for what it does
// not serve), and records every request it gets, so that tests can see the impressions, clicks and
// tracking hits. Point the SDK at it with the system property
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
        types.put("overlay", 9);
        types.put("landing", 7);
        types.put("smartwall", 6);
        types.put("interstitial", 8);
        types.put("widget", 8);
        types.put("vast", 2);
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
            reply(exchange, "application/json", (answer != null ? answer : creative(types.getOrDefault(type, 0), query))
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            reply(exchange, "image/png", png(query));
        } else if (path.startsWith("/page/")) {
            // A page with a link to a click target and the app wall's close.
            reply(exchange, "text/html", ("<html><body><a href='" + getUrl() + "/landing" + path.substring(5)
                    + "'>Open</a> <a href='#' onclick='Appwall.closewin()'>Close</a></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/media/video.mp4")) {
            reply(exchange, "video/mp4", VIDEO);
        } else if (path.equals("/media/player.html")) {
            reply(exchange, "text/html", PLAYER_PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/track/") || path.startsWith("/landing/")) {
            reply(exchange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** The answer for a creative of the type id; a banner has the asked width and height (320x50 unasked). */
    private String creative(int adTypeId, String query) {
        String base = getUrl();
        switch (adTypeId) {
            case 1:
                int width = size(query, "width", 320);
                int height = size(query, "height", 50);
                return "{\"adTypeId\": 1, \"imageUrl\": \"" + base + "/media/banner.png?width=" + width + "&height=" + height + "\","
                        + " \"clickUrl\": \"" + base + "/landing/banner\", \"width\": " + width + ", \"height\": " + height + ","
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\"}";
            case 6:
            case 7:
                return "{\"adTypeId\": " + adTypeId + ", \"url\": \"" + base + "/page/" + (adTypeId == 6 ? "appwall" : "landing") + "\","
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\"}";
            case 9:
                return "{\"adTypeId\": 9, \"content\": \"<a href='#' onclick='Overlay.click(\\\"" + base
                        + "/landing/overlay\\\")'>Open</a>\", \"fullPage\": true, \"needAddClose\": true,"
                        + " \"closeButtonUrl\": \"" + base + "/media/close.png\","
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\","
                        + " \"thirdPartyImpressionUrls\": [\"" + base + "/track/impression3\"],"
                        + " \"thirdPartyClickUrls\": [\"" + base + "/track/click3\"]}";
            case 8:
                return "{\"adTypeId\": 8, \"markup\": \"<body style='margin:0;background:#43A047'"
                        + " onclick='mraid.open(\\\"" + base + "/landing/interstitial\\\")'></body>\","
                        + " \"impressionUrl\": \"" + base + "/track/impression\","
                        + " \"clickTrackingUrl\": \"" + base + "/track/click\"}";
            case 2:
                return vast("native", 0, base + "/media/video.mp4");
            default:
                return "{\"error\": \"No ad\"}";
        }
    }

    /**
     * A VAST creative of 20 s, skippable after 3 s, for the player "native" or "web", whose video
     * at the URL is downloaded first (delivery type 0) or streamed; each event's tracking URL is
     * /track/<event>.
     */
    public String vast(String player, int deliveryType, String videoUrl) {
        String base = getUrl();
        String tracking = "";
        for (String event : new String[] {"impression", "creativeView", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "click", "customClick"}) {
            tracking += (tracking.isEmpty() ? "" : ", ") + "\"" + event + "\": [\"" + base + "/track/" + event + "\"]";
        }
        return "{\"adTypeId\": 2, \"player\": \"" + player + "\", \"playerUrl\": \"" + base + "/media/player.html\","
                + " \"videoUrl\": \"" + videoUrl + "\", \"deliveryType\": " + deliveryType + ","
                + " \"duration\": 20000, \"skippable\": true, \"skipOffset\": 3000,"
                + " \"clickThrough\": \"" + base + "/landing/vast\", \"tracking\": {" + tracking + "}}";
    }

    /** The start of an MP4 file with no frames: enough to download, and Robolectric plays no video. */
    private static final byte[] VIDEO = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0, 'i', 's', 'o', 'm'};

    /**
     * A plain VAST player page: it plays the video of its query and reports to the app's "vast"
     * object (VastWebPlayerView.PlayerCalls).
     */
    private static final String PLAYER_PAGE = """
            <!DOCTYPE html>
            <html><body style="margin:0;background:#000">
            <video id="v" autoplay playsinline style="width:100%;height:100vh"></video>
            <script>
            var q = new URLSearchParams(location.search), v = document.getElementById('v'), skip = q.get('skip');
            v.src = q.get('video');
            v.onclick = function () { vast.click(v.src); };
            v.onloadeddata = function () {
              vast.impression(); vast.loaded(); vast.duration(Math.round(v.duration * 1000));
              if (skip) vast.skippable(false);
            };
            v.ontimeupdate = function () {
              vast.progress(Math.floor(v.duration - v.currentTime));
              if (skip && v.currentTime * 1000 >= skip) { vast.skippable(true); skip = null; }
            };
            v.onended = function () { vast.complete(); };
            v.onerror = function () { vast.error(); };
            </script>
            </body></html>
            """;

    /** A plain image of the query's width and height (320x50 unasked): one solid blue rectangle. */
    private static byte[] png(String query) throws IOException {
        int width = size(query, "width", 320);
        int height = size(query, "height", 50);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int size(String query, String name, int unasked) {
        String value = parameter(query, name);
        return value == null ? unasked : Integer.parseInt(value);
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
