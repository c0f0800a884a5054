package com.meituan.passport.jsbridge.uploadportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.web.WebActivity;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.passport.standin.PassportUserServer;
import com.sankuai.meituan.android.knb.JsBridge;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import localserver.OutsideHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** A web page's "meituan.uploadPortrait": a picked and cropped picture becomes the signed-in user's portrait at the passport user service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPortraitJSHandlerTest {

    @Test
    public void pickedPictureBecomesThePortrait() throws Exception {
        PassportUserServer server = new PassportUserServer();
        OutsideHosts.start().route(server.port(), PassportUserServer.HOST);
        try {
            Application app = RuntimeEnvironment.getApplication();
            ServiceLoader.init(app, null);
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            User user = new User();
            user.id = 10001;
            user.token = "session-10001";
            UserCenter.getInstance(app).loginSuccess(user, UserCenter.LOGIN_TYPE_NORMAL);

            String page = "https://merchant.example/app/account.html?needLogin=false";
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://web?url=" + Uri.encode(page))).setClass(app, WebActivity.class);
            Activity activity = Robolectric.buildActivity(WebActivity.class, open).setup().get();
            WebView webView = activity.findViewById(R.id.knb_web_view);
            JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");
            ShadowActivity shadow = shadowOf(activity);

            // an action the handler does not know
            bridge.sendMessage("js://_?method=meituan.uploadPortrait&args=" + Uri.encode("{\"action\":\"scan\"}") + "&callbackId=1");
            shadowOf(Looper.getMainLooper()).idle();
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(answer, answer.contains("callback('1',") && answer.contains("\"errorCode\":-2"));

            bridge.sendMessage("js://_?method=meituan.uploadPortrait&args=" + Uri.encode("{\"action\":\"selectPhoto\"}") + "&callbackId=2");
            shadowOf(Looper.getMainLooper()).idle();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File picture = new File(app.getCacheDir(), "picked.png");
            write(picture, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

            // the system crop writes its square where the handler asks
            Intent crop = null;
            for (int i = 0; i < 500 && crop == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                crop = started != null ? started.intent : null;
            }
            assertNotNull(crop);
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap square = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
            square.eraseColor(Color.BLUE);
            write(new File(output.getPath()), square, Bitmap.CompressFormat.JPEG);
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));

            byte[] portrait = null;
            for (int i = 0; i < 1000 && portrait == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                portrait = server.portrait("session-10001");
            }
            assertNotNull(portrait);
            Bitmap uploaded = BitmapFactory.decodeByteArray(portrait, 0, portrait.length);
            assertEquals(120, uploaded.getWidth());
            assertEquals(120, uploaded.getHeight());
        } finally {
            server.stop();
        }
    }

    /** A call that comes when the page has no screen any more answers with an error, not a crash. */
    @Test
    public void callWithoutScreenDoesNotCrash() {
        UploadPortraitJSHandler handler = new UploadPortraitJSHandler();
        handler.parseJsScheme("js://_?method=meituan.uploadPortrait&args=" + Uri.encode("{\"action\":\"selectPhoto\"}") + "&callbackId=3");
        handler.exec();
        handler.launchGallery();
    }

    private static void write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
    }
}
