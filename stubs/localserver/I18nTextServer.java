// Stand-in for the i18n text servers, which cannot be had here: a small HTTP server on a loopback
// port that keeps published texts in memory and answers by path, whatever host the request names:
// the text-package SDK's v1/{env}, v1/getRegionConfigs and package downloads, and the string
// updater's api/language/update/latestdiff and string downloads. Plain-http clients reach it as
// their HTTP proxy (proxyHost()/port()).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class I18nTextServer {

    private static class TextPackage {
        String env, projectId, namespaceId, locale;
        int version;
        Map<String, String> kv;
    }

    private static class StringFile {
        String fileId, localeCode, localeName;
        int version;
        String json;
    }

    private final HttpServer server;
    private final List<TextPackage> packages = new ArrayList<>();
    private final List<StringFile> stringFiles = new ArrayList<>();
    private String regionConfigs;

    public I18nTextServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base URL, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Publishes (or replaces) the texts of one locale; env is "package" (online) or
     * "package_test".
     */
    public synchronized void publish(String env, String projectId, String namespaceId, String locale, int version, Map<String, String> kv) {
        TextPackage old = find(env, projectId, namespaceId, locale);
        if (old != null) {
            packages.remove(old);
        }
        TextPackage p = new TextPackage();
        p.env = env;
        p.projectId = projectId;
        p.namespaceId = namespaceId;
        p.locale = locale;
        p.version = version;
        p.kv = new HashMap<>(kv);
        packages.add(p);
    }

    /**
     * Publishes the strings of one language of a string file at a version; the updater downloads
     * them when its copy of the file is older.
     */
    public synchronized void publishStrings(String fileId, int version, String localeCode, String localeName, Map<String, String> strings) {
        StringFile old = null;
        for (StringFile f : stringFiles) {
            if (f.fileId.equals(fileId) && f.localeCode.equals(localeCode)) {
                old = f;
            }
        }
        stringFiles.remove(old);
        StringFile f = new StringFile();
        f.fileId = fileId;
        f.version = version;
        f.localeCode = localeCode;
        f.localeName = localeName;
        f.json = new JSONObject(strings).toString();
        stringFiles.add(f);
    }

    /**
     * The region and language list (LanguageModel JSON) that v1/getRegionConfigs answers.
     */
    public synchronized void setRegionConfigs(String json) {
        regionConfigs = json;
    }

    private TextPackage find(String env, String projectId, String namespaceId, String locale) {
        for (TextPackage p : packages) {
            if (p.env.equals(env) && p.projectId.equals(projectId) && p.namespaceId.equals(namespaceId) && p.locale.equals(locale)) {
                return p;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api/language/update/latestdiff")) {
                reply(exchange, 200, latestDiff(exchange.getRequestURI().getQuery()).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/strings/")) {
                int index = Integer.parseInt(path.substring(9, path.length() - 5));
                if (index < 0 || index >= stringFiles.size()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, stringFiles.get(index).json.getBytes("UTF-8"));
                }
            } else if (path.endsWith("/v1/getRegionConfigs")) {
                if (regionConfigs == null) {
                    reply(exchange, 200, envelope(404, "no region config", null).toString().getBytes("UTF-8"));
                } else {
                    reply(exchange, 200, envelope(0, "", new JSONObject(regionConfigs)).toString().getBytes("UTF-8"));
                }
            } else if (path.contains("/v1/")) {
                String env = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
                JSONArray list = new JSONArray();
                for (int i = 0; i < packages.size(); i++) {
                    TextPackage p = packages.get(i);
                    String locale = form.get("locale");
                    if (p.env.equals(env) && p.projectId.equals(form.get("projectId")) && p.namespaceId.equals(form.get("namespaceId"))
                            && (locale == null || locale.isEmpty() || locale.equals(p.locale))) {
                        list.put(new JSONObject().put("locale", p.locale).put("version", p.version)
                                .put("resourceUrl", url() + "res/" + i + ".zip"));
                    }
                }
                reply(exchange, 200, envelope(0, "", new JSONObject().put("packages", list)).toString().getBytes("UTF-8"));
            } else if (path.startsWith("/res/")) {
                int index = Integer.parseInt(path.substring(5, path.length() - 4));
                if (index < 0 || index >= packages.size()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, zip(packages.get(index)));
                }
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (JSONException | NumberFormatException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    /**
     * For each "fileId.version" of the query's sourcefilelist, the languages published at a newer
     * version, each with its download URL and the MD5 of its content as hash.
     */
    private JSONObject latestDiff(String query) throws JSONException, IOException {
        Map<String, String> params = parseForm(query == null ? "" : query);
        JSONArray data = new JSONArray();
        String list = params.get("sourcefilelist");
        for (String item : list == null ? new String[0] : list.split(",")) {
            int dot = item.lastIndexOf('.');
            if (dot <= 0) {
                continue;
            }
            String fileId = item.substring(0, dot);
            int localVersion = Integer.parseInt(item.substring(dot + 1));
            JSONObject resource = new JSONObject();
            int version = localVersion;
            for (int i = 0; i < stringFiles.size(); i++) {
                StringFile f = stringFiles.get(i);
                if (f.fileId.equals(fileId) && f.version > localVersion) {
                    resource.put(f.localeCode, new JSONObject().put("localeCode", f.localeCode).put("localeName", f.localeName)
                            .put("hash", md5(f.json)).put("url", url() + "strings/" + i + ".json"));
                    version = Math.max(version, f.version);
                }
            }
            if (resource.length() > 0) {
                data.put(new JSONObject().put("sourceFileId", fileId).put("version", version).put("resource", resource));
            }
        }
        return new JSONObject().put("code", 200).put("data", data);
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject envelope(int code, String message, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static byte[] zip(TextPackage p) throws IOException, JSONException {
        JSONObject kv = new JSONObject();
        for (Map.Entry<String, String> e : p.kv.entrySet()) {
            kv.put(e.getKey(), e.getValue());
        }
        JSONObject json = new JSONObject().put("locale", p.locale).put("version", p.version).put("kv", kv);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("string.json"));
            zip.write(json.toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
