package com.meituan.android.offline.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.meituan.android.offline.file.OfflineResourceManager;
import com.meituan.android.offline.interceptor.OfflineCacheInterceptor;
import com.meituan.android.offline.interceptor.ResponseHelper;
import com.meituan.android.offline.preference.SearchHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * After init, a web request for a file of an unpacked offline unit is answered from that file;
 * asking for a channel's packages remembers the channel for the next config.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    @Test
    public void unpackedFilesAnswerWebRequests() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OfflineConstants.currentType = 61;
        OfflineConstants.debugEnabled = true;
        File script = new File(OfflineResourceManager.getInstance(app).getResourceDir("p1"), "m.example/app/main.js");
        script.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(script)) {
            out.write("var ready = true;".getBytes("UTF-8"));
        }

        OfflineManager.getInstance(app).init();
        String url = "https://m.example/app/main.js?v=2";
        WebResourceResponse response = null;
        for (int i = 0; i < 100 && response == null; i++) {
            Thread.sleep(20);
            response = ResponseHelper.getCachedResponse(url);
        }
        assertNotNull(response);
        assertEquals("application/javascript", response.getMimeType());
        try (InputStream in = response.getData(); Scanner scanner = new Scanner(in, "UTF-8")) {
            assertEquals("var ready = true;", scanner.useDelimiter("\\A").next());
        }
        assertNotNull(new OfflineCacheInterceptor().b(app, null, url));
        assertNull(ResponseHelper.getCachedResponse("https://m.example/app/missing.js"));

        OfflineManager.getInstance(app).removePackages("overseamerchant");
        assertTrue(SearchHistory.getInstance(app).getHistory().contains("overseamerchant"));
    }
}
