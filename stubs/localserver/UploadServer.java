// Stand-in for the photo storage service and its signature endpoint, which cannot be had here: a
// small HTTP server on a loopback port. GET /signature issues an upload token
// ({"data":{"token":...}}); POST /extrastorage/new/{bucket} with a token it issued and the
// client-id it was made for stores the multipart "file" part and answers
// {"data":{"originalLink":...}} (else {"error":{"code","message"}}); GET of that link gives the
// stored bytes back.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadServer {

    private final HttpServer server;
    private final String clientId;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    public UploadServer(String clientId) throws IOException {
        this.clientId = clientId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/signature", this::signature);
        server.createContext("/extrastorage/new/", this::upload);
        server.createContext("/", this::download);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What was stored under {@code link}, or null. */
    public byte[] stored(String link) {
        return stored.get(link);
    }

    public void stop() {
        server.stop(0);
    }

    private void signature(HttpExchange exchange) throws IOException {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        answer(exchange, 200, "{\"data\":{\"token\":\"" + token + "\"}}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        String client = exchange.getRequestHeaders().getFirst("client-id");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        byte[] file = contentType == null ? null : filePart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || !tokens.contains(token) || !clientId.equals(client)) {
            answer(exchange, 200, "{\"error\":{\"code\":401,\"message\":\"invalid token\"}}");
        } else if (file == null) {
            answer(exchange, 200, "{\"error\":{\"code\":400,\"message\":\"no file\"}}");
        } else {
            String bucket = exchange.getRequestURI().getPath().substring("/extrastorage/new/".length());
            String link = url("/" + bucket + "/" + UUID.randomUUID() + ".jpg");
            stored.put(link, file);
            answer(exchange, 200, "{\"data\":{\"originalLink\":\"" + link + "\"}}");
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] data = stored.get(url(exchange.getRequestURI().getPath()));
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** The bytes of the part named "file", between its blank line and the next boundary. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
