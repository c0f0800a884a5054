package com.dianping.imagemanager.utils.downloadphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import localserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DPImageDownloaderTest {

    private ImageServer server;

    @Before
    public void startImageServer() throws Exception {
        server = new ImageServer();
        server.publish("/a.png", png(40, 30));
        server.publish("/b.png", png(20, 10));
    }

    @After
    public void stopImageServer() {
        server.stop();
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static void waitFor(List<?> outcome) throws InterruptedException {
        for (int i = 0; i < 4000 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesBitmapsWithoutAViewLoadedPreloadedAndSync() throws Exception {
        DPImageDownloader downloader = DPImageDownloader.getInstance();

        final List<DownloadContent> loaded = new ArrayList<>();
        downloader.loadImage(server.url("/a.png"), DownloadContent.TYPE_IMAGE, new ImageDownloadListener() {
            public void onDownloadStarted(BaseImageRequest request) {}
            public void onDownloadCanceled(BaseImageRequest request) {}
            public void onDownloadProgress(BaseImageRequest request, int totalReadSize, int totalSize) {}
            public void onDownloadFailed(BaseImageRequest request, DownloadContent content) { loaded.add(content); }
            public void onDownloadSucceed(BaseImageRequest request, DownloadContent content) { loaded.add(content); }
        });
        waitFor(loaded);
        assertTrue(loaded.get(0).isSucceed());
        assertEquals(40, loaded.get(0).getDecodedBitmap().getWidth());

        // A local file goes through LocalImageService, a URL through DPImageDownloadService.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.png");
        Files.write(local.toPath(), png(10, 5));
        final List<List<String>> preloaded = new ArrayList<>();
        downloader.preloadImage(new ArrayList<>(Arrays.asList(server.url("/b.png"), local.getPath(), server.url("/none.png"))),
                new MultiImageDownloadListener() {
                    public void onDownloadCompletedWithPartialFailed(ArrayList<String> succeedUrls,
                            ArrayList<DownloadContent> contents, ArrayList<String> failedUrls) {
                        preloaded.add(succeedUrls);
                        preloaded.add(failedUrls);
                    }
                });
        waitFor(preloaded);
        assertEquals(new HashSet<>(Arrays.asList(server.url("/b.png"), local.getPath())), new HashSet<>(preloaded.get(0)));
        assertEquals(Arrays.asList(server.url("/none.png")), preloaded.get(1));

        // The preload fetched the file; the sync load decodes it without asking the server again.
        DownloadContent b = downloader.loadImageSync(server.url("/b.png"));
        assertEquals(20, b.getDecodedBitmap().getWidth());
        assertEquals(1, server.requestCount("/b.png"));
        assertEquals(10, downloader.loadImageSync(local.getPath()).getDecodedBitmap().getWidth());
    }
}
