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
import com.meituan.android.offline.net.OfflineCallFactory;
import com.meituan.overseamerchant.debug.DebugConfig;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Scanner;

import localserver.OfflinePackageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app asks for its channel's packages; at init the SDK fetches the config from the package
 * server, downloads and unpacks the channel's unit, and a web request for one of its files is
 * answered from the unpacked file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    @Test
    public void publishedUnitIsDownloadedAndAnswersWebRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OfflinePackageServer server = new OfflinePackageServer();
        try {
            server.publish("overseamerchant", "p1", "app", Collections.singletonList("overseamerchant"),
                    Collections.singletonMap("m.example/app/main.js", "var ready = true;".getBytes("UTF-8")));
            // the SDK names its server's host; the client it builds is sent to the local stand-in instead
            HttpUrl local = HttpUrl.parse(server.url());
            OkHttpClient client = new OkHttpClient();
            client.interceptors().add(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().httpUrl().newBuilder().scheme("http").host(local.host()).port(local.port()).build()).build()));
            Field factory = OfflineCallFactory.class.getDeclaredField("callFactory");
            factory.setAccessible(true);
            factory.set(null, OkHttpCallFactory.create(client));
            // the app's start already asked its server; the debug switch to the test server drops the
            // SDK's client, so the next one is built on the factory above
            DebugConfig.Companion.getInstance().setPlatformOffline(true);
            shadowOf(Looper.getMainLooper()).idle();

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
        } finally {
            server.stop();
        }
    }
}
