// Replacement for the online video feed's server (the Hot tab's API), which can't be had. It serves
// GET /videos?page=&pageSize=&package= by paging the items of data/flash_videos.json, and the files
// that their URLs name: /media/<vid>.png and /media/<vid>.mp4 (one placeholder thumbnail and video).
// Relative URLs in the data file are answered as absolute URLs on the address the client asked.
// Run alone from the repository root: java stubs/server/FeedServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the feed items once, when start is called, and shares that list with both handlers: videos
 * pages it and rewrites its URL fields, and media serves a file only for a vid found in it. The
 * data file is parsed with two regular expressions, not a JSON parser, so each item is an ordered
 * map from field name to its raw JSON token, with a string's quotes kept. Requests can only be
 * answered after start has returned the running server.
 */
public class FeedServer {
    static final Path DATA = Paths.get("stubs", "server", "data");
    /**
     * Matches only braces with no brace inside, so just the innermost objects become items and any
     * wrapper object around the list is skipped.
     */
    static final Pattern ITEM = Pattern.compile("\\{[^{}]*\\}");
    /**
     * Keeps plain strings and integers; a field holding true, null or an object is left out of the
     * map.
     */
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"[^\"]*\"|-?\\d+)");

    public static HttpServer start(int port) throws IOException {
        List<Map<String, String>> items = new ArrayList<>();
        Matcher item = ITEM.matcher(new String(Files.readAllBytes(DATA.resolve("flash_videos.json")), StandardCharsets.UTF_8));
        while (item.find()) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Matcher field = FIELD.matcher(item.group()); field.find(); ) {
                // A repeated key keeps its last value at the position of its first.
                fields.put(field.group(1), field.group(2));
            }
            items.add(fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/videos", exchange -> videos(exchange, items));
        server.createContext("/media/", exchange -> media(exchange, items));
        server.start();
        return server;
    }

    /** One page of items; a page past the last one is empty, a page or size that is no number above 0 is a 400. */
    static void videos(HttpExchange exchange, List<Map<String, String>> items) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Values are not URL-decoded; a repeated key keeps its last value, and a key with no "="
        // gets "", which number turns into 0, giving a 400.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int page = number(query.getOrDefault("page", "1"));
        int size = number(query.getOrDefault("pageSize", "10"));
        int status = page > 0 && size > 0 ? 200 : 400;
        // Built from the Host header, so relative URLs point back at the address the client used,
        // such as localhost:8080.
        URI base = URI.create("http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        StringBuilder videos = new StringBuilder();
        // For a 400 the loop starts at items.size() and adds nothing. With 23 items and size 10,
        // page 3 covers indexes 20 to 22 and page 4 starts at 30, past min(23, 40), so it is
        // empty.
        for (int i = status == 200 ? (page - 1) * size : items.size(); i < Math.min(items.size(), page * size); i++) {
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> field : items.get(i).entrySet()) {
                String value = field.getValue();
                if (field.getKey().endsWith("Url")) {
                    value = "\"" + base.resolve(value.substring(1, value.length() - 1)) + "\"";
                }
                // Other tokens are written back unchanged, so strings keep their quotes and
                // numbers stay bare.
                fields.append(fields.length() > 0 ? "," : "").append('"').append(field.getKey()).append("\":").append(value);
            }
            videos.append(videos.length() > 0 ? "," : "").append('{').append(fields).append('}');
        }
        // Rounds up: 23 items with size 10 gives (23 + 9) / 10 = 3.
        int totalPages = status == 200 ? (items.size() + size - 1) / size : 0;
        String body = "{\"statusCode\":" + status + ",\"totalPages\":" + totalPages + ",\"userVideos\":[" + videos + "]}";
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static int number(String value) {
        try {
            // Text that is not a number, including a value outside the int range, gives 0; like a
            // negative number, it is then rejected by the check for a value above 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The placeholder thumbnail or video of a listed item. */
    static void media(HttpExchange exchange, List<Map<String, String>> items) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        int dot = name.lastIndexOf('.');
        // With no dot, Math.max gives 0 and vid is empty; type is then null and the request gets a
        // 404. "abc.mp4" gives "\"abc\"", compared with the raw quoted token, so a vid stored as a
        // number never matches.
        String vid = "\"" + name.substring(0, Math.max(dot, 0)) + "\"";
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : null;
        for (Map<String, String> item : items) {
            if (type != null && vid.equals(item.get("vid"))) {
                // Every item shares one placeholder file, chosen by the requested extension:
                // placeholder.png or placeholder.mp4.
                send(exchange, 200, type, Files.readAllBytes(DATA.resolve("placeholder" + name.substring(dot))));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent in the headers before any bytes are written.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        // Port 8080 unless an argument is given; an argument that is not a number makes parseInt
        // throw.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Feed server on http://localhost:" + port + "/videos?page=1&pageSize=10");
    }
}
