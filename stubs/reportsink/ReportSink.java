// Stand-in for the report servers (statistics, crash, monitor, metrics, log switcher config): a
// plain HTTP server on loopback that keeps every request it gets and answers 200. The SDKs keep
// their own server names; a run points them here with the JVM proxy settings: the sink itself as
// the plain-HTTP proxy (useAsHttpProxy), or a route of localserver.OutsideHosts (https too).
package reportsink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ReportSink {
    /** One request that reached the sink. */
    public static class Report {
        public final String method;
        public final String url;
        public final byte[] body;

        Report(String method, String url, byte[] body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }

        /** The body as text, un-gzipped when it was sent gzipped. */
        public String text() {
            try {
                if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                    return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body)), -1), "UTF-8");
                }
                return new String(body, "UTF-8");
            } catch (IOException e) {
                return "";
            }
        }
    }

    private final ServerSocket server;
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    public ReportSink() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "report-sink");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Routes the JVM's plain-HTTP traffic here (what a run of the app does to use the sink). */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** The body to answer requests whose URL contains {@code urlPart} with (others get "{}"). */
    public void answer(String urlPart, String body) {
        answers.put(urlPart, body.getBytes(StandardCharsets.UTF_8));
    }

    /** As {@link #answer}, with the body gzipped (the log switcher's config comes so). */
    public void answerGzipped(String urlPart, String body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(body.getBytes(StandardCharsets.UTF_8));
        }
        answers.put(urlPart, out.toByteArray());
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** Waits up to {@code millis} for a request whose URL contains {@code urlPart}. */
    public synchronized Report await(String urlPart, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (Report r : reports) {
                if (r.url.contains(urlPart)) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    public void close() throws IOException {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                handle(s);
            } catch (IOException e) {
                // the client went away, or the sink was closed
            }
        }
    }

    private void handle(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        boolean chunked = false;
        String host = "";
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                chunked = true;
            } else if (lower.startsWith("host:")) {
                host = line.substring(5).trim();
            }
        }
        byte[] body = chunked ? readChunked(in) : readAll(in, length);
        String url = requestLine.length > 1 ? requestLine[1] : "";
        if (url.startsWith("/")) {
            url = "http://" + host + url;
        }
        byte[] out = "{}".getBytes("UTF-8");
        for (Map.Entry<String, byte[]> e : answers.entrySet()) {
            if (url.contains(e.getKey())) {
                out = e.getValue();
            }
        }
        OutputStream os = s.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        os.write(out);
        os.flush();
        synchronized (this) {
            reports.add(new Report(requestLine[0], url, body));
            notifyAll();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0;
                size = Integer.parseInt(readLine(in).trim(), 16)) {
            out.write(readAll(in, size));
            readLine(in);
        }
        return out.toByteArray();
    }

    /** {@code length} bytes, or everything up to the end when it is negative. */
    static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int total = 0;
        while (length < 0 || total < length) {
            int n = in.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, length - total));
            if (n <= 0) {
                break;
            }
            out.write(buf, 0, n);
            total += n;
        }
        return out.toByteArray();
    }
}
