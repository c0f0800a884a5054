package com.dianping.logreportswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dianping.crashreport.DefaultStrategy;

import localserver.OutsideHosts;
import reportsink.ReportSink;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At the app's start the switcher fetches its config from the config server (https, reached
 * through the JVM's proxy setting), and that config decides what is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReportSwitcherTest {
    private static final String HERTZ = "[{\"configId\":\"logan_maxQueue\",\"content\":5}]";
    private static ReportSink configServer;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        configServer = new ReportSink();
        configServer.answerGzipped("broker-service/api/config", "{\"switchers\":{\"crash\":false,\"anr\":true},\"hertz\":" + HERTZ + "}");
        OutsideHosts.start().route(configServer.getPort(), "config.product.example");
    }

    @Test
    public void configFetchedAtStartDecidesWhatIsReported() throws Exception {
        ReportSink.Report request = configServer.await("broker-service/api/config", 20000);
        assertNotNull(request);
        assertTrue(request.url, request.url.contains("appId=108"));
        for (int i = 0; i < 500 && !HERTZ.equals(LogReportSwitcher.instance().getLoganConfig()); i++) {
            Thread.sleep(10);
        }
        assertEquals(HERTZ, LogReportSwitcher.instance().getLoganConfig());
        DefaultStrategy strategy = new DefaultStrategy();
        assertFalse(strategy.isSwitcherOn(1));
        assertTrue(strategy.isSwitcherOn(3));
    }
}
