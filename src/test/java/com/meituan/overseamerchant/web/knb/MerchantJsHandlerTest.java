package com.meituan.overseamerchant.web.knb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;
import com.sankuai.meituan.android.knb.JsBridge;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's JS handler answers a page: the signed-out user, and an upload it may not read the photos for. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJsHandlerTest {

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

    @Test
    public void pageGetsTheSignedOutUser() {
        bridge.sendMessage("js://_?method=getUserInfo&args=" + Uri.encode("{}") + "&callbackId=7");

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("callback('7',"));
        assertTrue(answer, answer.contains("\"userId\":\"-1\""));
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }

    @Test
    public void uploadWithoutStoragePermissionFails() {
        String localId = new LocalIdUtils.Builder(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg")).build();
        String localIds = "[\"" + localId + "\"]";
        bridge.sendMessage("js://_?method=uploadPhoto&args=" + Uri.encode("{\"localIds\":" + JSONObject.quote(localIds) + "}") + "&callbackId=8");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("callback('8',"));
        assertTrue(answer, answer.contains("read external storage permission denied."));
    }
}
