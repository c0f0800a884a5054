package com.dianping.networklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.impl.DefaultMApiServiceTest;
import com.dianping.nvnetwork.NVAppMockManager;
import com.dianping.nvnetwork.NVGlobal;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import backend.MerchantBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start, a code-log line lands in today's log file and its upload reaches the log sink. */
@RunWith(RobolectricTestRunner.class)
public class LoganTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MerchantBackend backend;

    @After
    public void tearDown() {
        NVAppMockManager.instance().mock(false);
        NVGlobal.setDebug(false);
        backend.stop();
    }

    @Test
    public void lineIsWrittenThenUploaded() throws Exception {
        backend = new MerchantBackend().start();
        DefaultMApiServiceTest.registerMock(app, backend);
        NovaCodeLog.i(LoganTest.class, "coupon C100 verified");
        Logan.appenderFlush();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // the folder of the process's first start
        String written = new String(Files.readAllBytes(new File(LoganEngine.getInstance().logPath, today).toPath()), "UTF-8");
        assertTrue(written, written.contains("coupon C100 verified"));

        final AtomicReference<String> status = new AtomicReference<>();
        Logan.setDebug(true);
        Logan.setOnLisenterUploadLogStatus(new Logan.OnLisenterUploadStatus() {
            @Override public void onLisenterUploadLogStatus(String res, int type) { status.set(res); }
        });
        Logan.s(new String[]{today}, "union-1");
        DefaultMApiServiceTest.await(status);
        assertEquals(today + ": 200", status.get());
        assertTrue(backend.uploadedLogs().get(0).contains("coupon C100 verified"));
    }
}
