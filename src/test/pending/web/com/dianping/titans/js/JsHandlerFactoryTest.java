package com.dianping.titans.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;
import com.sankuai.meituan.android.knb.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The built-in handlers answer a page's call; an unknown method gets the bridge's error. */
@RunWith(RobolectricTestRunner.class)
public class JsHandlerFactoryTest {
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void openPage() {
        String page = "https://merchant.example/app/shop.html?needLogin=false";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://web?url=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        webView = Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.knb_web_view);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");
    }

    private String call(String method, String args, String callbackId) {
        bridge.sendMessage("js://_?method=" + method + "&args=" + Uri.encode(args) + "&callbackId=" + callbackId);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void toastShowsTheTextAndAnswersSuccess() {
        String answer = call("toast", "{\"content\":\"saved\"}", "3");

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(answer, answer.contains("callback('3',{\"status\":\"success\"})"));
    }

    @Test
    public void unknownMethodGetsTheNotFoundError() {
        String answer = call("noSuchMethod", "{}", "4");

        assertTrue(answer, answer.contains("callback('4',"));
        assertTrue(answer, answer.contains("\"status\":\"fail\""));
        assertTrue(answer, answer.contains("\"errorCode\":-404"));
    }
}
