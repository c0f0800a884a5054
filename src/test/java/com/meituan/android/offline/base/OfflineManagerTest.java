package com.meituan.android.offline.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.meituan.android.offline.interceptor.OfflineCacheInterceptor;
import com.meituan.android.offline.interceptor.ResponseHelper;

import java.io.InputStream;
import java.util.Collections;
import java.util.Scanner;

import localserver.OfflinePackageServer;
import localserver.OutsideHosts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app asks for its channel's packages; at init the SDK fetches the config from the package
 * server (https, reached through the JVM's proxy setting), downloads and unpacks the channel's
 * unit, and a web request for one of its files is answered from the unpacked file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    private static OfflinePackageServer server;

    @BeforeClass
    public static void startPackageServer() throws Exception {
        server = new OfflinePackageServer();
        server.publish("overseamerchant", "p1", "app", Collections.singletonList("overseamerchant"),
                Collections.singletonMap("m.example/app/main.js", "var ready = true;".getBytes("UTF-8")));
        OutsideHosts.start().route(server.port(), "static.example");
    }

    @AfterClass
    public static void stopPackageServer() {
        server.stop();
    }

    @Test
    public void publishedUnitIsDownloadedAndAnswersWebRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the app does: the home page asks for its channel's packages, the config fetch at init brings them
        OfflineManager.getInstance(app).removePackages("overseamerchant");
        String url = "https://m.example/app/main.js?v=2";
        WebResourceResponse response = null;
        for (int i = 0; i < 3000 && response == null; i++) {
            // init does nothing while the check from the app's start still runs: asked again until one runs
            if (i % 250 == 0) {
                OfflineManager.getInstance(app).init();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            response = ResponseHelper.getCachedResponse(url);
        }
        assertNotNull(response);
        assertEquals("application/javascript", response.getMimeType());
        try (InputStream in = response.getData(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals("var ready = true;", scanner.useDelimiter("\\A").next());
        }
        assertNotNull(new OfflineCacheInterceptor().match(app, null, url));
        assertNull(ResponseHelper.getCachedResponse("https://m.example/app/missing.js"));
    }
}
