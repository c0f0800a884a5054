package com.meituan.android.base.abtestsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.dianping.titans.httpdns.HttpDnsResource;

import java.util.Collections;

import localserver.ABTestServer;
import localserver.OutsideHosts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A/B test lookup: the app's start loads the strategies from the config service (its fixed host
 * reached through the JVM's proxy setting); a developer override wins when switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestFactoryTest {

    private static ABTestServer server;

    @BeforeClass
    public static void startService() throws Exception {
        server = new ABTestServer();
        server.addExperiment(HttpDnsResource.HTTP_DNS_AB_KEY, "a", "b");
        OutsideHosts.start().route(server.port(), Uri.parse(ABTestApiConfig.baseGroupUrl).getHost());
    }

    @AfterClass
    public static void stopService() {
        server.stop();
    }

    @Test
    public void strategiesComeFromTheServiceUnlessOverridden() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ABTestInterface abTests = ABTestFactory.get(context);
        String strategy = null;
        for (int i = 0; i < 1000 && strategy == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            strategy = abTests.getStrategy(HttpDnsResource.HTTP_DNS_AB_KEY);
        }
        assertTrue(strategy, "a".equals(strategy) || "b".equals(strategy));

        ABTestStoreController.saveABTest(context, Collections.singletonMap(HttpDnsResource.HTTP_DNS_AB_KEY, "c"));
        ABTestStore.updateABTestSwitcher(context, 1);
        assertEquals("c", abTests.getStrategy(HttpDnsResource.HTTP_DNS_AB_KEY));
    }
}
