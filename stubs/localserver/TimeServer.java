// Stand-in for the time service, which cannot be had here: a small HTTP server on a loopback port.
// GET .../group/v1/timestamp/milliseconds answers {"currentMs":<this machine's clock>}, the form
// that SntpClock reads; other paths get 404. The app reaches it under the service's fixed host
// through OutsideHosts (route(port(), host)).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TimeServer {

    private final HttpServer server;

    public TimeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean time = exchange.getRequestURI().getPath().endsWith("/group/v1/timestamp/milliseconds");
        byte[] body = time ? ("{\"currentMs\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(time ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
