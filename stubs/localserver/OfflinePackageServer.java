// Stand-in for the offline-package server, which cannot be had here: a small HTTP server on a
// loopback port that builds packages from published files and answers the offline SDK's paths by
// path under /olp/ (or the root), whatever host the request names: {group}/config.json, {group}/pre/{version} (200 while a
// config of that version or newer exists), {group}/package/{name}/{md5}.tar.gz (a gzip of a tar
// holding <md5>.tar, the tar of the unit's files, whose MD5 names it) and
// {group}/package/{name}/{newMd5}-{preMd5} (a bsdiff patch between two versions' tars).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class OfflinePackageServer {

    private static class Unit {
        String pid, name;
        List<String> categories;
        /** md5 to tar, oldest first; the last one is current. */
        final LinkedHashMap<String, byte[]> tars = new LinkedHashMap<>();

        String currentMd5() {
            String md5 = null;
            for (String key : tars.keySet()) {
                md5 = key;
            }
            return md5;
        }
    }

    private final HttpServer server;
    private final Map<String, Map<String, Unit>> groups = new LinkedHashMap<>();
    private final Map<String, Integer> versions = new LinkedHashMap<>();

    public OfflinePackageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Publishes a new version of a unit (files by relative path) and raises the group's config
     * version; returns the new package's MD5.
     */
    public synchronized String publish(String group, String pid, String name, List<String> categories, Map<String, byte[]> files) throws IOException {
        Map<String, Unit> units = groups.get(group);
        if (units == null) {
            units = new LinkedHashMap<>();
            groups.put(group, units);
        }
        Unit unit = units.get(pid);
        if (unit == null) {
            unit = new Unit();
            unit.pid = pid;
            units.put(pid, unit);
        }
        unit.name = name;
        unit.categories = new ArrayList<>(categories);
        byte[] tar = tar(files);
        String md5 = md5(tar);
        unit.tars.remove(md5);
        unit.tars.put(md5, tar);
        Integer version = versions.get(group);
        versions.put(group, version == null ? 1 : version + 1);
        return md5;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/+(olp/+)?", "").split("/");
        try {
            Map<String, Unit> units = parts.length > 0 ? groups.get(parts[0]) : null;
            int version = units == null ? 0 : versions.get(parts[0]);
            if (units == null) {
                reply(exchange, 404, new byte[0]);
            } else if (parts.length == 2 && "config.json".equals(parts[1])) {
                reply(exchange, 200, config(version, units).toString().getBytes("UTF-8"));
            } else if (parts.length == 3 && "pre".equals(parts[1])) {
                reply(exchange, version >= Integer.parseInt(parts[2]) ? 200 : 404, "{}".getBytes("UTF-8"));
            } else if (parts.length == 4 && "package".equals(parts[1])) {
                reply(exchange, 200, download(units, parts[2], parts[3]));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (NumberFormatException | JSONException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"));
        } catch (IllegalArgumentException e) {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static JSONObject config(int version, Map<String, Unit> units) throws JSONException, IOException {
        JSONArray data = new JSONArray();
        for (Unit unit : units.values()) {
            String current = unit.currentMd5();
            JSONArray increments = new JSONArray();
            for (String old : unit.tars.keySet()) {
                if (!old.equals(current)) {
                    int size = patch(unit, current, old).length;
                    increments.put(new JSONObject().put("md5", old).put("gzip_size", size).put("bzip2_size", size));
                }
            }
            data.put(new JSONObject().put("pid", unit.pid).put("name", unit.name).put("md5", current)
                    .put("category", new JSONArray(unit.categories)).put("size", gzip(outerTar(unit, current)).length)
                    .put("inc_versions", increments));
        }
        return new JSONObject().put("version", version).put("interceptList", new JSONArray()).put("data", data);
    }

    private static byte[] download(Map<String, Unit> units, String name, String file) throws IOException {
        Unit unit = null;
        for (Unit u : units.values()) {
            if (u.name.equals(name)) {
                unit = u;
            }
        }
        if (unit == null) {
            throw new IllegalArgumentException(name);
        }
        if (file.endsWith(".tar.gz")) {
            return gzip(outerTar(unit, file.substring(0, file.length() - ".tar.gz".length())));
        }
        int dash = file.indexOf('-');
        if (dash < 0) {
            throw new IllegalArgumentException(file);
        }
        return patch(unit, file.substring(0, dash), file.substring(dash + 1));
    }

    private static byte[] patch(Unit unit, String newMd5, String oldMd5) throws IOException {
        byte[] newTar = unit.tars.get(newMd5);
        byte[] oldTar = unit.tars.get(oldMd5);
        if (newTar == null || oldTar == null) {
            throw new IllegalArgumentException(newMd5 + "-" + oldMd5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            io.sigpipe.jbsdiff.Diff.diff(oldTar, newTar, out);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] outerTar(Unit unit, String md5) throws IOException {
        byte[] inner = unit.tars.get(md5);
        if (inner == null) {
            throw new IllegalArgumentException(md5);
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put(md5 + ".tar", inner);
        return tar(files);
    }

    private static byte[] tar(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarOutputStream tar = new TarOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                tar.putNextEntry(new TarEntry(TarHeader.createHeader(file.getKey(), file.getValue().length, 0L, false, 0644)));
                tar.write(file.getValue(), 0, file.getValue().length);
            }
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
