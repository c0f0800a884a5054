package com.sankuai.android.share.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.overseamerchant.debug.DebugRegistration;

import java.util.Map;

import localserver.ShortUrlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A long URL is shortened through the short-URL stand-in, reached through the app's "oknv" call
 * factory and its debug mock registration; the service keeps one short URL per long URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareShortUrlClientTest {

    @Test
    public void longUrlIsShortenedOnceThroughTheMockRegisteredService() throws Exception {
        ShortUrlServer server = new ShortUrlServer();
        try {
            DebugRegistration.registerQuietly(server.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(DebugRegistration.isDebugEnabled());
            ShareShortUrlClient client = ShareShortUrlClient.getInstance(RuntimeEnvironment.getApplication());
            String longUrl = "https://www.example.com/deal?id=7";
            String other = "https://www.example.com/deal?id=8";

            String shortUrl = client.requestShortUrl(longUrl).execute().body().shortUrls.get(longUrl);
            Map<String, String> again = client.requestShortUrl(longUrl + "," + other).execute().body().shortUrls;

            assertTrue(shortUrl, shortUrl.startsWith(server.baseUrl() + "s/"));
            assertEquals(shortUrl, again.get(longUrl));
            assertNotEquals(shortUrl, again.get(other));
        } finally {
            server.stop();
        }
    }
}
