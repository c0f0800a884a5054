// Stand-in for the favourite service of the back end, which cannot be had here: it keeps the
// user's favourites in memory and answers the favourite list and delete paths in JSON
// (GET favorite/list?type=&offset=&limit=, POST favorite/delete with ids and type, or keys).
// It is served by MerchantBackend under /favorite/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavoriteStore implements HttpHandler {
    /** The list tab that shows each favourite type: 1 shops, 2 deals, 3 articles and albums. */
    private static final Map<String, Integer> TABS = new HashMap<String, Integer>();

    static {
        TABS.put("poi", 1);
        TABS.put("deal", 2);
        TABS.put("article", 3);
        TABS.put("album", 3);
    }

    private final List<JsonObject> favorites = new ArrayList<JsonObject>();

    /** Adds a favourite of type deal, poi, article or album. */
    public synchronized FavoriteStore add(String type, long id, String title, String subtitle) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("id", id);
        item.addProperty("title", title);
        item.addProperty("subtitle", subtitle);
        favorites.add(item);
        return this;
    }

    public synchronized int count() {
        return favorites.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        JsonObject reply;
        synchronized (this) {
            if (path.endsWith("/list")) {
                reply = list(num(params.get("type"), 0), num(params.get("offset"), 0), num(params.get("limit"), -1));
            } else if (path.endsWith("/delete")) {
                reply = delete(params);
            } else {
                reply = null;
            }
        }
        byte[] body = (reply == null ? "{\"message\":\"unknown path\"}" : reply.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject list(int tab, int offset, int limit) {
        JsonArray data = new JsonArray();
        int index = 0;
        for (JsonObject item : favorites) {
            if (TABS.get(item.get("type").getAsString()) == tab) {
                if (index >= offset && (limit < 0 || index < offset + limit)) {
                    data.add(item);
                }
                index++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** Deals and shops go by their ids and type; articles and albums by keys "id_30" and "id_31". */
    private JsonObject delete(Map<String, String> params) {
        List<String> wanted = new ArrayList<String>();
        if (params.containsKey("keys")) {
            for (String key : params.get("keys").split(",")) {
                String[] parts = key.split("_");
                wanted.add(("31".equals(parts[parts.length - 1]) ? "album" : "article") + ":" + parts[0]);
            }
        } else if (params.containsKey("ids")) {
            for (String id : params.get("ids").split(",")) {
                wanted.add(params.get("type") + ":" + id);
            }
        }
        int before = favorites.size();
        for (Iterator<JsonObject> it = favorites.iterator(); it.hasNext(); ) {
            JsonObject item = it.next();
            if (wanted.contains(item.get("type").getAsString() + ":" + item.get("id").getAsLong())) {
                it.remove();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", favorites.size() < before);
        if (favorites.size() == before) {
            reply.addProperty("message", "no such favourite");
        }
        return reply;
    }

    private static int num(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
