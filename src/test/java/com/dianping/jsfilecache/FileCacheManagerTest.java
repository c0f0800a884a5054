package com.dianping.jsfilecache;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.dianping.jsfilecache.callback.FetchCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Picasso page's bundle is fetched by its http url; a url of no known scheme is refused. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheManagerTest {

    private static CompletableFuture<String> fetch(String url) {
        final CompletableFuture<String> result = new CompletableFuture<>();
        FileCacheManager.getInstance().fetch(Uri.parse(url), new FetchCallback() {
            @Override
            public void error(String message) {
                result.complete("error: " + message);
            }

            @Override
            public void onSuccess(String content) {
                result.complete(content);
            }
        });
        return result;
    }

    @Test
    public void fetchesABundleByUrlAndRefusesAnUnknownScheme() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.js", exchange -> {
            byte[] body = "Picasso.page({});".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            FileCacheManager.getInstance().init(RuntimeEnvironment.getApplication());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.js";
            assertEquals("Picasso.page({});", fetch(url).get(60, TimeUnit.SECONDS).trim());
            assertEquals("error: This scheme fetch helper is null, you should register IFetch for this scheme",
                    fetch("ftp://host/page.js").get(60, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
