package com.meituan.android.base.abtestsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sankuai.meituan.model.datarequest.abtest.ABTest;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ABTestServer;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A/B test lookup: strategies load from the config service; a developer override wins when switched on. */
@RunWith(RobolectricTestRunner.class)
public class ABTestFactoryTest {

    @Test
    public void strategiesComeFromTheServiceUnlessOverridden() throws Exception {
        final ABTestServer server = new ABTestServer();
        server.addExperiment("home_banner", "A", "B");
        try {
            Context context = RuntimeEnvironment.getApplication();
            // This machine's config service stands where the fixed service address points.
            final HttpUrl local = HttpUrl.get(server.baseUrl());
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            }).build();
            ABTestInterface abTests = ABTestFactory.get(context).setRawCallFactory(OkHttp3CallFactory.create(client));
            final CountDownLatch loaded = new CountDownLatch(1);
            abTests.registerABTestListener(new ABTestListener() {
                @Override
                public void onGetServerValues(List<ABTest> tests) {
                    loaded.countDown();
                }
            });

            abTests.load(1, "user-1");

            assertTrue(loaded.await(10, TimeUnit.SECONDS));
            String strategy = abTests.getStrategy("home_banner");
            assertTrue("A".equals(strategy) || "B".equals(strategy));

            ABTestStoreController.saveABTest(context, Collections.singletonMap("home_banner", "C"));
            ABTestStore.updateABTestSwitcher(context, 1);
            assertEquals("C", abTests.getStrategy("home_banner"));
        } finally {
            server.stop();
        }
    }
}
