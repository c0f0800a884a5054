package com.dianping.monitor.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.monitor.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Arrays;

import localserver.OutsideHosts;
import reportsink.ReportSink;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetricMonitorServiceTest {
    /** A sink that answers for the monitor host through the TLS stand-in; plain HTTP reaches no one. */
    private static ReportSink reachedOverTlsOnly() throws Exception {
        ReportSink sink = new ReportSink();
        OutsideHosts.start().route(sink.getPort(), "monitor.example");
        System.clearProperty("http.proxyHost");
        return sink;
    }

    @Test
    public void valuesAndTagsAreSentToTheMetricServer() throws Exception {
        ReportSink sink = reachedOverTlsOnly();
        try {
            new MetricMonitorService(108, RuntimeEnvironment.getApplication())
                    .addValues("i18n_load", Arrays.asList(12.5f))
                    .addTags("lang", "en")
                    .send();
            ReportSink.Report report = sink.await("/api/metric?p=108", 5000);
            assertNotNull(report);
            String body = URLDecoder.decode(report.text(), "UTF-8");
            assertTrue(body, body.contains("\"i18n_load\":[12.5]") && body.contains("\"lang\":\"en\""));
            assertTrue(body, body.contains("\"version\":\"" + UtilTools.getVersionCode(RuntimeEnvironment.getApplication()) + "\""));
        } finally {
            sink.close();
        }
    }

    @Test
    public void anUploadSendsTheTagsItWasQueuedWith() throws Exception {
        ReportSink sink = reachedOverTlsOnly();
        try {
            MetricMonitorService earlier = new MetricMonitorService(110, RuntimeEnvironment.getApplication());
            MetricMonitorService service = new MetricMonitorService(109, RuntimeEnvironment.getApplication());
            // The sink answers one request at a time: while it waits on this idle one, the earlier
            // upload waits for its answer and the next one stays queued behind it.
            try (Socket idle = new Socket(InetAddress.getLoopbackAddress(), sink.getPort())) {
                earlier.send();
                service.addTags("lang", "en").send();
                service.addTags("lang", "fr");
            }
            ReportSink.Report report = sink.await("/api/metric?p=109", 20000);
            assertNotNull(report);
            String body = URLDecoder.decode(report.text(), "UTF-8");
            assertTrue(body, body.contains("\"lang\":\"en\""));
        } finally {
            sink.close();
        }
    }
}
