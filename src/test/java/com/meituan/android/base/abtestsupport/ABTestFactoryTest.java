package com.meituan.android.base.abtestsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dianping.titans.httpdns.HttpDnsResource;
import com.meituan.overseamerchant.base.AppInitializer;
import com.meituan.overseamerchant.base.OsmMerchantApplication;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.sankuai.meituan.model.datarequest.abtest.ABTest;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ABTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A/B test lookup: the app's start loads the strategies from the config service (reached through
 * its debug mock registration); a developer override wins when switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestFactoryTest {

    @Test
    public void strategiesComeFromTheServiceUnlessOverridden() throws Exception {
        final ABTestServer server = new ABTestServer();
        server.addExperiment(HttpDnsResource.HTTP_DNS_AB_KEY, "a", "b");
        try {
            Context context = RuntimeEnvironment.getApplication();
            DebugRegistration.registerQuietly(server.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(DebugRegistration.isDebugEnabled());
            ABTestInterface abTests = ABTestFactory.get(context);
            final CountDownLatch loaded = new CountDownLatch(1);
            abTests.registerABTestListener(new ABTestListener() {
                @Override
                public void onGetServerValues(List<ABTest> tests) {
                    loaded.countDown();
                }
            });

            // the app's SDK start runs again with the registration stored, as after a restart
            new AppInitializer().initApp(OsmMerchantApplication.Companion.getInstance());

            for (int i = 0; i < 1000 && !loaded.await(10, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            assertEquals(0, loaded.getCount());
            String strategy = abTests.getStrategy(HttpDnsResource.HTTP_DNS_AB_KEY);
            assertTrue(strategy, "a".equals(strategy) || "b".equals(strategy));

            ABTestStoreController.saveABTest(context, Collections.singletonMap(HttpDnsResource.HTTP_DNS_AB_KEY, "c"));
            ABTestStore.updateABTestSwitcher(context, 1);
            assertEquals("c", abTests.getStrategy(HttpDnsResource.HTTP_DNS_AB_KEY));
        } finally {
            DebugRegistration.reset();
            server.stop();
        }
    }
}
