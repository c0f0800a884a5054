package com.rallavik.android.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallavik.android.i18n.client.TextResourceLoader;
import com.rallavik.android.i18n.client.model.I18nConfig;
import com.rallavik.android.i18n.client.model.TextPackage;
import com.rallavik.android.i18n.enums.Environment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.I18nTextServer;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK downloads the newer text package of a locale from the i18n server (reached through the
 * call factory the app hands in) and reports the download to the app's monitor. The SDK alone, without
 * the app's start: that start hands the SDK its own call factory, which no setting points at a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class I18nSdkTest {

    @Test
    public void newerPackageIsDownloadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        I18nTextServer server = new I18nTextServer();
        try {
            server.publish("package", "18", "ns", "th-TH", 3, Collections.singletonMap("hello", "สวัสดี"));
            HttpUrl local = HttpUrl.get(server.url());
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme("http").host(local.host()).port(local.port()).build()).build())).build();
            List<Map<String, Number>> reports = new ArrayList<>();
            I18nSdk.init(app, new I18nSdk.InitConfig() {
                @Override
                public com.sankuai.meituan.retrofit2.raw.RawCall.Factory getRetrofitConfig() {
                    return com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create(client);
                }

                @Override
                public com.rallavik.android.i18n.monitor.I18nMonitor getMonitorConfig() {
                    return (metrics, tags) -> reports.add(metrics);
                }
            }, ArrayList::new);
            MLocale.setCurrent(MLocale.of("th-TH"));
            assertEquals(MLocale.of("th-TH"), MLocale.getCurrent());

            TextResourceLoader loader = I18nSdk.getClient("18", "ns", Environment2.Product);
            Map<MLocale, TextPackage> packages = loader.updatePackages(app);
            assertEquals("สวัสดี", packages.get(MLocale.of("th-TH")).getValue("hello"));
            assertTrue(reports.toString().contains("Appi18nBundleDownloadSuccess"));
        } finally {
            server.stop();
        }
    }
}
