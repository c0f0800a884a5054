package com.meituan.overseamerchant.web.knb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;
import com.sankuai.meituan.android.knb.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page asks the app's JS handler for the user: signed out, it answers success with user id -1. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJsHandlerTest {

    @Test
    public void pageGetsTheSignedOutUser() {
        String page = "https://merchant.example/app/shop.html?needLogin=false";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://web?url=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        WebView webView = Robolectric.buildActivity(WebActivity.class, intent).setup().get()
                .findViewById(R.id.knb_web_view);
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");

        bridge.sendMessage("js://_?method=getUserInfo&args=" + Uri.encode("{}") + "&callbackId=7");

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("callback('7',"));
        assertTrue(answer, answer.contains("\"userId\":\"-1\""));
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }
}
