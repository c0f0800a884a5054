// Stand-in for the passport user service (UserApi at passport.acme.example/user/api/), which is
// not rebuilt here: a small HTTP server on a loopback port. It keeps which components hold the
// user's logout back, and why; POST v1/logout/check (form: url, componentName, logoutScene,
// logoutExtraInfo) answers {"canLogout":false,"message":<why>} for a component that holds it,
// {"canLogout":true} for any other, and 400 without a component. POST v1/user/portrait with a
// session token header keeps the body (a JPEG) as that user's portrait; 401 without a token. The
// app reaches it through the
// JVM's proxy setting (localserver.OutsideHosts routing the host name to this port).
package com.meituan.passport.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PassportUserServer {
    public static final String HOST = "passport.acme.example";

    private final HttpServer server;
    private final Map<String, String> logoutHolds = new ConcurrentHashMap<>();
    private final AtomicInteger logoutChecks = new AtomicInteger();
    private final Map<String, byte[]> portraits = new ConcurrentHashMap<>();

    public PassportUserServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/api/v1/logout/check", this::logoutCheck);
        server.createContext("/user/api/v1/user/portrait", this::portrait);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The user has business in the component that must end before a logout from it (e.g. a payment under way). */
    public void holdLogout(String componentName, String reason) {
        logoutHolds.put(componentName, reason);
    }

    public int logoutChecks() {
        return logoutChecks.get();
    }

    /** The portrait of the user with the session token; null if none was set. */
    public byte[] portrait(String token) {
        return portraits.get(token);
    }

    public void stop() {
        server.stop(0);
    }

    private void logoutCheck(HttpExchange exchange) throws IOException {
        logoutChecks.incrementAndGet();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String component = form.get("componentName");
        if (!"POST".equals(exchange.getRequestMethod()) || component == null || component.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        JsonObject answer = new JsonObject();
        String hold = logoutHolds.get(component);
        answer.addProperty("canLogout", hold == null);
        if (hold != null) {
            answer.addProperty("message", hold);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void portrait(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        byte[] picture = body(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || token.isEmpty() || picture.length == 0) {
            exchange.sendResponseHeaders(token == null || token.isEmpty() ? 401 : 400, -1);
        } else {
            portraits.put(token, picture);
            exchange.sendResponseHeaders(204, -1);
        }
        exchange.close();
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            read.write(buffer, 0, n);
        }
        return read.toByteArray();
    }
}
