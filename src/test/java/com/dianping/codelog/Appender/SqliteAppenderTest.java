package com.dianping.codelog.Appender;

import static org.junit.Assert.assertTrue;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.codelog.Utils.DBHelper;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SQLite appender posts its stored lines in bulk; a line stored while a post is in flight is kept for the next one. */
@RunWith(RobolectricTestRunner.class)
public class SqliteAppenderTest {

    @Test
    public void lineStoredDuringThePostIsSentNextTime() throws Exception {
        final SqliteAppender appender = SqliteAppender.getInstance();
        final List<String> posts = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            if (exchange.getRequestURI().getPath().endsWith("/applog")) {
                if (posts.isEmpty()) {
                    appender.i("info", "order", "second line");
                }
                posts.add(body.toString("UTF-8"));
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        try {
            DebugRegistration.registerQuietly("http://127.0.0.1:" + server.getAddress().getPort() + "/register");
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(DebugRegistration.isDebugEnabled());

            appender.i("info", "order", "first line");
            appender.uploadLog();
            // Waits until the first post's success has cleared the rows it sent.
            DBHelper rows = new DBHelper(NovaCodeLog.getApplicationContext());
            for (int i = 0; i < 3000 && (posts.isEmpty() || rows.queryNumRows() > 1); i++) {
                Thread.sleep(10);
            }
            appender.uploadLog();
            for (int i = 0; i < 3000 && posts.size() < 2; i++) {
                Thread.sleep(10);
            }
            assertTrue(posts.toString(), posts.size() == 2 && posts.get(0).contains("first line")
                    && !posts.get(0).contains("second line") && posts.get(1).contains("second line"));
        } finally {
            server.stop(0);
        }
    }
}
