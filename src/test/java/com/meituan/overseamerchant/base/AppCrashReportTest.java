package com.meituan.overseamerchant.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reportsink.ReportSink;

/** Crash capture as the Application sets it up: an uncaught exception is caught and sent to the crash sink. */
@RunWith(RobolectricTestRunner.class)
public class AppCrashReportTest {
    private ReportSink sink;

    @After
    public void tearDown() throws Exception {
        sink.close();
    }

    @Test
    public void uncaughtExceptionIsCaughtAndSent() throws Exception {
        sink = new ReportSink();
        sink.useAsHttpProxy();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom in worker");
            }
        }, "worker");
        worker.start();
        worker.join(30000);

        ReportSink.Report report = sink.await("/crashlog", 30000);
        assertNotNull(report);
        assertTrue(report.text(), report.text().contains("IllegalStateException: boom in worker"));
    }
}
