package com.meituan.overseamerchant.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dianping.codelog.IQueryLogLisnter;
import com.dianping.codelog.NovaCodeLog;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.meituan.overseamerchant.utils.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import reportsink.ReportSink;

/** The code log as the Application starts it: a line is kept in the log file, found by a query, and an error goes to the log sink with the app's id and union id. */
@RunWith(RobolectricTestRunner.class)
public class AppCodeLogTest {
    private ReportSink sink;

    @After
    public void tearDown() throws Exception {
        sink.close();
    }

    private static String query() throws InterruptedException {
        final AtomicReference<List<String>> lines = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        NovaCodeLog.queryLogs(10, new IQueryLogLisnter() {
            public void queryLog(List<String> result) {
                lines.set(result);
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return String.valueOf(lines.get());
    }

    @Test
    public void linesAreKeptQueriedAndErrorsUploadedWithTheAppsInfo() throws Exception {
        sink = new ReportSink();
        DebugRegistration.registerQuietly("http://127.0.0.1:" + sink.getPort() + "/register");
        for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(DebugRegistration.isDebugEnabled());

        NovaCodeLog.i(AppCodeLogTest.class, "order list shown");
        NovaCodeLog.e(AppCodeLogTest.class, "verify", "coupon check failed");

        ReportSink.Report report = sink.await("/broker-service/applog", 30000);
        assertNotNull(report);
        String body = report.text();
        assertTrue(body, body.contains("\"appId\":\"108\"") && body.contains("coupon check failed")
                && body.contains("\"unionId\":\"" + DeviceInfo.INSTANCE.loadUnionId() + "\""));

        // Lines are written on the file appender's own threads, so the query is repeated until they show.
        String all = "";
        for (long end = System.currentTimeMillis() + 30000;
                !(all.contains("order list shown") && all.contains("coupon check failed")) && System.currentTimeMillis() < end; ) {
            all = query();
        }
        assertTrue(all, all.contains("order list shown") && all.contains("coupon check failed"));
    }
}
