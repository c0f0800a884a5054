package com.meituan.overseamerchant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.debug.DebugActivity;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.verify.VerifyConfirmActivity;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Scan a QR code with the camera stand-in: a coupon goes on to the confirm screen; from the debug page a register code turns the mock on and a web address opens in the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OsmCouponQRActivityTest {

    private static void show(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CameraManager.showFrame(frame);
    }

    @Test
    public void scannedCodesGoWhereTheCodeSays() throws Exception {
        EPassportSdkManager.setToken("token-1");
        MerchantBackend backend = new MerchantBackend().addShop(1, "Harbour", 11, "Pier shop")
                .issueCoupon("1234567890", 7, "Lunch set", "12.00", 2).start();

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(com.meituan.overseamerchant.R.id.btn_qr).performClick();
        show(backend.registerUrl());
        Activity register = Robolectric.buildActivity(OsmCouponQRActivity.class, shadowOf(debug).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 500 && !DebugRegistration.isDebugEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(DebugRegistration.isDebugEnabled());
        assertTrue(register.isFinishing());

        show("https://www.example.com/notice");
        OsmCouponQRActivity.start(debug);
        Activity web = Robolectric.buildActivity(OsmCouponQRActivity.class, shadowOf(debug).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Uri page = CouponVerificationTest.awaitStarted(web).getData();
        assertEquals("web", page.getHost());
        assertTrue(page.getQueryParameter("url").startsWith("https://www.example.com/notice"));

        show("1234567890");
        Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://qrscan")).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity coupon = Robolectric.buildActivity(OsmCouponQRActivity.class, scan).setup().get();
        CouponVerificationTest.await(coupon, VerifyConfirmActivity.class);
        backend.stop();
    }
}
