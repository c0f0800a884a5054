package com.meituan.android.mtnb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page's business.module.method message goes to its module once the page is trusted, and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void storedValueIsRetrievedOnceThePageIsTrusted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        JsBridge bridge = new JsBridge();
        bridge.setActivity(activity);
        bridge.setWebView(webView);
        String store = "{\"businessName\":\"basic\",\"moduleName\":\"storage\",\"methodName\":\"store\",\"callbackId\":\"1\",\"data\":{\"key\":\"shop\",\"value\":\"s42\"}}";

        // Before the page is trusted only core.init and core.webviewInit are served.
        assertNull(bridge.handleMessageFromJs(store));

        // What KNBInterface does for a page of a valid domain.
        ((JsAbstractNativeModuleManager) bridge.getModuleManager()).setAuthentication(true);
        bridge.handleMessageFromJs(store);
        bridge.handleMessageFromJs("{\"businessName\":\"basic\",\"moduleName\":\"storage\",\"methodName\":\"retrieve\",\"callbackId\":\"2\",\"data\":{\"key\":\"shop\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:MTNB._handleMessageFromApp("));
        assertTrue(answer, answer.contains("s42"));
    }

    @Test
    public void closeWithoutArgumentsTakesTheDefaultAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge();
        bridge.setActivity(activity);
        bridge.setWebView(new WebView(activity));
        ((JsAbstractNativeModuleManager) bridge.getModuleManager()).setAuthentication(true);

        String answer = bridge.handleMessageFromJs("{\"businessName\":\"basic\",\"moduleName\":\"webview\",\"methodName\":\"close\",\"callbackId\":\"3\"}");
        assertTrue(answer, answer.contains("slideRight"));
    }
}
