package com.meituan.android.offline.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

import localserver.OfflinePackageServer;
import localserver.OutsideHosts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app asks for its channel's packages; at init the SDK fetches the config from the package
 * server (https, reached through the JVM's proxy setting), downloads and unpacks the channel's
 * unit, and a web page's request for one of its files is answered from the unpacked file; a newer
 * version comes as a patch and is answered next.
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
        WebView page = openPage();
        String url = "https://m.example/app/main.js?v=2";
        assertEquals("var ready = true;", awaitAnswer(app, page, url, null));
        assertNull(answer(page, "https://m.example/app/missing.js"));

        // the next version comes as a patch of the one the app holds
        server.publish("overseamerchant", "p1", "app", Collections.singletonList("overseamerchant"),
                Collections.singletonMap("m.example/app/main.js", "var ready = 2;".getBytes("UTF-8")));
        assertEquals("var ready = 2;", awaitAnswer(app, page, url, "var ready = true;"));

        // a unit under two asked categories is queued twice, and the versions after it still come
        OfflineManager.getInstance(app).removePackages("shop");
        for (String version : Arrays.asList("3", "4")) {
            server.publish("overseamerchant", "p1", "app", Arrays.asList("overseamerchant", "shop"),
                    Collections.singletonMap("m.example/app/main.js", ("var ready = " + version + ";").getBytes("UTF-8")));
            assertEquals("var ready = " + version + ";", awaitAnswer(app, page, url, answer(page, url)));
        }
    }

    private static WebView openPage() {
        String page = "https://merchant.example/app/shop.html?needLogin=false";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://web?url=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.knb_web_view);
    }

    /**
     * The page's first answer other than {@code old}; the SDK is asked to check its packages again
     * until an answer changes (init does nothing while a check still runs), then no more.
     */
    private static String awaitAnswer(Application app, WebView page, String url, String old) throws Exception {
        String body = old;
        for (int i = 0; i < 3000; i++) {
            if (i % 250 == 0 && Objects.equals(body, old)) {
                OfflineManager.getInstance(app).init();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            body = answer(page, url);
            if (body != null && !body.equals(old)) {
                break;
            }
        }
        return body;
    }

    /** What the page's web client answers for a resource request, or null when it goes to the network. */
    private static String answer(WebView page, String url) throws Exception {
        WebResourceResponse response = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        if (response == null) {
            return null;
        }
        assertEquals("application/javascript", response.getMimeType());
        try (InputStream in = response.getData(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
