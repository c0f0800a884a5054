package com.dianping.picassoclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.picassocache.PicassoCacheManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page script's source-list resource is kept once the CDN serves it; an error answer is not kept. */
@RunWith(RobolectricTestRunner.class)
public class PicassoClientTest {

    @Test
    public void sourceResourceIsKeptOnlyWhenServed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/lib.js");
            byte[] body = (found ? "var lib = 1;" : "Not Found").getBytes("UTF-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            PicassoClient.getInstance().init(RuntimeEnvironment.getApplication());
            PicassoCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication());
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            PicassoClient.getInstance().downloadJs(base + "/lib.js").toBlocking().single();
            PicassoClient.getInstance().downloadJs(base + "/gone.js").toBlocking().single();
            assertTrue(PicassoCacheManager.INSTANCE.hasCacheKey(base + "/lib.js"));
            assertFalse(PicassoCacheManager.INSTANCE.hasCacheKey(base + "/gone.js"));
        } finally {
            server.stop(0);
        }
    }
}
