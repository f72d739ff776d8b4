// Replacement for Google Drive's upload API (Drive v3), which can't be had: a small HTTP server on
// the JDK alone that takes the resumable uploads of the served Drive client
// (google-api-services-drive). POST /upload/drive/v3/files?uploadType=resumable with the file's
// metadata opens an upload at the address it answers in Location; PUTs to that address carry the
// content, whole or in ranges (308 until the last one), and the last is answered with the file's
// id and name. Each file received is stored in the folder as <id>-<name>. A request without a
// bearer token is refused (401).
//
//   java stubs/server/DriveServer.java [port] [folder]     (from the repository root; port 8766,
//                                                            folder target/drive)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    public static final int DEFAULT_PORT = 8766;
    static final String PATH = "/upload/drive/v3/files";
    static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");
    static final Pattern UPLOAD_ID = Pattern.compile("upload_id=(\\d+)");
    static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        Map<String, String> names = new ConcurrentHashMap<>();
        AtomicInteger ids = new AtomicInteger();
        // Plain HTTP bound to localhost, where Drive answers only over HTTPS.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, exchange -> upload(exchange, folder, names, ids));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : "target/drive");
        start(port, folder);
        System.out.println("Drive uploads on http://localhost:" + port + PATH + ", stored in " + folder.getAbsolutePath());
    }

    /** names: upload id to the file's name, from the metadata that opened the upload. */
    static void upload(HttpExchange exchange, File folder, Map<String, String> names, AtomicInteger ids) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Matcher id = UPLOAD_ID.matcher(query);
        // Any token after "Bearer " is taken, unlike Drive, which checks it and answers 401 to one
        // that is invalid or expired.
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}");
        } else if (exchange.getRequestMethod().equals("POST") && query.contains("uploadType=resumable")) {
            // Upload ids count up from 1 and are kept only in memory, where Drive gives an opaque
            // upload_id.
            String newId = String.valueOf(ids.incrementAndGet());
            Matcher name = NAME.matcher(body.toString("UTF-8"));
            names.put(newId, name.find() ? new File(name.group(1)).getName() : "Untitled");
            exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + PATH + "?uploadType=resumable&upload_id=" + newId);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if (exchange.getRequestMethod().equals("PUT") && id.find() && names.containsKey(id.group(1))) {
            String name = names.get(id.group(1));
            Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Range")));
            boolean part = range.matches();
            File file = new File(folder, id.group(1) + "-" + name);
            if (part && !range.group(1).equals("0")) {
                Files.write(file.toPath(), body.toByteArray(), StandardOpenOption.APPEND);
            } else {
                Files.write(file.toPath(), body.toByteArray());
            }
            if (part && Long.parseLong(range.group(2)) + 1 < Long.parseLong(range.group(3))) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + range.group(2));
                exchange.sendResponseHeaders(308, -1);
                exchange.close();
            } else {
                // Only kind, id and name come back, while Drive v3 by default also answers
                // mimeType.
                send(exchange, 200, "{\"kind\":\"drive#file\",\"id\":\"" + id.group(1) + "\",\"name\":\"" + name + "\"}");
            }
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
        }
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
