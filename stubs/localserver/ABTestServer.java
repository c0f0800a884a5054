// Stand-in for the A/B test config service, which cannot be had here: a small HTTP server on a
// loopback port. It holds experiments (a name and its strategies); GET .../v1/abtest?uuid=...
// answers {"data":[{"name","strategy","flow","finished"}]}, each user put in one strategy of each
// experiment by a hash of the uuid, so a user keeps the same strategy. The app reaches it under
// the service's fixed host through OutsideHosts (route(port(), host)).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ABTestServer {

    private final HttpServer server;
    private final Map<String, String[]> experiments = new ConcurrentHashMap<>();

    public ABTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void addExperiment(String name, String... strategies) {
        experiments.put(name, strategies);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uuid = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("uuid=")) {
                uuid = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        byte[] body;
        int status;
        if (!exchange.getRequestURI().getPath().endsWith("/v1/abtest") || uuid == null) {
            status = 404;
            body = new byte[0];
        } else {
            try {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> e : experiments.entrySet()) {
                    String[] strategies = e.getValue();
                    int bucket = Math.floorMod((uuid + e.getKey()).hashCode(), strategies.length);
                    data.put(new JSONObject().put("name", e.getKey()).put("strategy", strategies[bucket])
                            .put("flow", String.valueOf(bucket)).put("finished", false));
                }
                body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (Exception ex) {
                status = 500;
                body = new byte[0];
            }
        }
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
