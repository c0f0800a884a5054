package com.meituan.overseamerchant.web.knb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;
import com.sankuai.meituan.android.knb.JsBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.OutsideHosts;
import localserver.UploadServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's JS handler answers a page: the signed-out user, an upload it may not read the photos for, and an upload. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJsHandlerTest {

    private static UploadServer server;
    private WebView webView;
    private JsBridge bridge;

    /** Before the app starts: the photo storage's fixed host reaches the stand-in through the JVM's proxy. */
    @BeforeClass
    public static void startUploadServer() throws Exception {
        server = new UploadServer("merchant-app");
        OutsideHosts.start().route(server.port(), "pic.example");
    }

    @AfterClass
    public static void stopUploadServer() {
        server.stop();
    }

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadAnswersWithTheStoredPhotosKeys() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String localIds = "[\"" + new LocalIdUtils.Builder(photo).build() + "\"]";
        JSONObject args = new JSONObject().put("localIds", localIds).put("bucket", "merchant")
                .put("signatureURL", server.url("/signature")).put("clientId", "merchant-app");
        bridge.sendMessage("js://_?method=uploadPhoto&args=" + Uri.encode(args.toString()) + "&callbackId=9");

        String answer = "";
        for (int i = 0; i < 3000 && !answer.contains("callback('9',"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        assertTrue(answer, answer.contains("\"status\":\"success\""));
        Matcher key = Pattern.compile("\"picKey\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, key.find());
        assertNotNull(server.stored(key.group(1).replace("\\/", "/")));
    }
}
