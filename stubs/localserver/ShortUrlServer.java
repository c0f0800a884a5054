// Stand-in for the short-URL service, which cannot be had here: a small HTTP server on a loopback
// port. GET /shorturl?longUrl=a,b answers {"code":0,"data":{"a":short,"b":short}}, giving each long
// URL one short URL and keeping it; GET /s/{code} redirects to the long URL (404 if unknown). The app
// reaches it as a mock server: its debug mock registration calls registerUrl() once.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShortUrlServer {

    private final HttpServer server;
    private final Map<String, String> shortByLong = new ConcurrentHashMap<>();
    private final Map<String, String> longByCode = new ConcurrentHashMap<>();

    public ShortUrlServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Where the service answers, e.g. "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The address to register as the mock server. */
    public String registerUrl() {
        return baseUrl() + "register";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String shorten(String longUrl) {
        String s = shortByLong.get(longUrl);
        if (s == null) {
            String code = Integer.toString(longByCode.size() + 1, 36);
            longByCode.put(code, longUrl);
            s = baseUrl() + "s/" + code;
            shortByLong.put(longUrl, s);
        }
        return s;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.endsWith("/shorturl")) {
                JSONObject data = new JSONObject();
                String longUrls = null;
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("longUrl=")) {
                        longUrls = URLDecoder.decode(pair.substring(8), "UTF-8");
                    }
                }
                JSONObject body = new JSONObject();
                if (longUrls == null || longUrls.isEmpty()) {
                    body.put("code", 400);
                } else {
                    for (String longUrl : longUrls.split(",")) {
                        data.put(longUrl, shorten(longUrl));
                    }
                    body.put("code", 0).put("data", data);
                }
                send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/register")) {
                send(exchange, 200, "registered".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/s/") && longByCode.containsKey(path.substring(3))) {
                exchange.getResponseHeaders().add("Location", longByCode.get(path.substring(3)));
                send(exchange, 302, new byte[0]);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
