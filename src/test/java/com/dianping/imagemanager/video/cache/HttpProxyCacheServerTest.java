package com.dianping.imagemanager.video.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ImageServer;

/** A video is cached through the loopback proxy, then served from it by range. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyCacheServerTest {

    @Test
    public void preCachesVideoThenServesRangeFromCache() throws Exception {
        byte[] video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        ImageServer server = new ImageServer();
        try {
            String url = server.publish("/clip.mp4", video);
            final CountDownLatch done = new CountDownLatch(1);
            ImageManagerUtils.preCacheVideo(url, new ImageManagerUtils.PreCacheVideoCallback() {
                @Override
                public void onPreCacheDone(String videoUrl) {
                    done.countDown();
                }

                @Override
                public void onPreCacheInterrupted(String videoUrl) {
                }
            });
            assertTrue(done.await(20, TimeUnit.SECONDS));
            HttpProxyCacheServer proxy = ImageManagerEnvironment.getVideoProxy();
            // The cache file takes its final name just after the last bytes are handed on.
            for (int i = 0; i < 100 && !proxy.isCached(url); i++) {
                Thread.sleep(50);
            }
            assertTrue(proxy.isCached(url));

            HttpURLConnection ranged = (HttpURLConnection) new URL(proxy.getProxyUrl(url)).openConnection();
            ranged.setRequestProperty("Range", "bytes=1000-");
            assertEquals(206, ranged.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ranged.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), body.toByteArray());
        } finally {
            server.stop();
            ImageManagerEnvironment.shutDownVideoProxy();
        }
    }
}
