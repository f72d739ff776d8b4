// Stand-in for the funny-video RSS feed server, which can't be had: a small HTTP server on the JDK
// alone. GET /funny_videos.rss answers the feed in data/funny_videos.rss, with "{base}" in it
// replaced by this server's own address; GET /funny_thumb_<n>.png serves that thumbnail from data/.
//
//   java stubs/server/FunnyVideoFeedServer.java [port]     (from the repository root; port 8765)
//
// The data folder is stubs/server/data, or the system property funny.data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FunnyVideoFeedServer {
    public static final int DEFAULT_PORT = 8765;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", FunnyVideoFeedServer::serve);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Funny-video feed on http://localhost:" + port + "/funny_videos.rss, data in "
                + data().getAbsolutePath());
    }

    private static File data() {
        return new File(System.getProperty("funny.data", "stubs/server/data"));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(data(), name);
        if (!file.isFile() || !name.matches("funny_videos\\.rss|funny_thumb_\\w+\\.png")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String feed = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
            send(exchange, 200, "application/rss+xml; charset=utf-8", feed.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
