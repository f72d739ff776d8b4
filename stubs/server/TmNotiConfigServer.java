// Stand-in for the notice SDK's config server (com.soltator.tmnoti), which can't be had: a small
// HTTP server on the JDK alone. GET /tmnoti/config?pk_name=<package>&... answers the notice config
// in data/tmnoti_config.json, with status_code 200, modify_time = the file's last change, and
// "{base}" in it replaced by this server's own address; a request naming no package gets
// status_code 400. GET /tmnoti/img/<file> serves data/<file>, the images the config names.
//
//   java stubs/server/TmNotiConfigServer.java [port]     (from the repository root; port 18765)
//
// The data folder is stubs/server/data, or the system property tmnoti.data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TmNotiConfigServer {
    public static final int DEFAULT_PORT = 18765;

    private static final File DATA = new File(System.getProperty("tmnoti.data", "stubs/server/data"));

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/tmnoti/config", TmNotiConfigServer::config);
        server.createContext("/tmnoti/img/", TmNotiConfigServer::image);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("TmNoti config server on http://localhost:" + port + "/tmnoti/config, data in " + DATA.getAbsolutePath());
    }

    private static void config(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String body;
        if (query == null || !("&" + query).matches(".*&pk_name=[^&]+.*")) {
            body = "{\"status_code\":400}";
        } else {
            File file = new File(DATA, "tmnoti_config.json");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()
                    .replaceFirst("\\{", "{\"status_code\":200,\"modify_time\":" + file.lastModified() + ",")
                    .replace("{base}", base);
        }
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/tmnoti/img/".length());
        File file = new File(DATA, name);
        if (name.contains("/") || !name.endsWith(".png") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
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
