package com.rallavik.android.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.rallavik.android.i18n.client.TextResourceLoader;
import com.rallavik.android.i18n.client.model.TextPackage;
import com.rallavik.android.i18n.enums.Environment2;

import java.util.Collections;
import java.util.Map;

import localserver.I18nTextServer;
import localserver.OutsideHosts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client that the app's start sets up for its text namespace downloads the newer package of a
 * locale from the text server (https, reached through the JVM's proxy setting).
 */
@RunWith(RobolectricTestRunner.class)
public class I18nSdkTest {
    private static I18nTextServer server;

    @BeforeClass
    public static void startTextServer() throws Exception {
        server = new I18nTextServer();
        OutsideHosts.start().route(server.port(), "i18n.example");
    }

    @Test
    public void newerPackageIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.publish("package", "18", "YOUR_I18N_KEY", "th-TH", 3, Collections.singletonMap("hello", "สวัสดี"));

        TextResourceLoader loader = I18nSdk.getClient("18", "YOUR_I18N_KEY", Environment2.Product);
        Map<MLocale, TextPackage> packages = loader.updatePackages(app);
        assertEquals("สวัสดี", packages.get(MLocale.of("th-TH")).getValue("hello"));
    }

    @Test
    public void packageWithNoTextsIsNotTaken() throws Exception {
        server.publish("package", "18", "YOUR_I18N_KEY", "ja-JP", 3, Collections.emptyMap());

        TextResourceLoader loader = I18nSdk.getClient("18", "YOUR_I18N_KEY", Environment2.Product);
        assertFalse(loader.updatePackages(RuntimeEnvironment.getApplication()).containsKey(MLocale.of("ja-JP")));
    }
}
