package com.meituan.overseamerchant.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.overseamerchant.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OsmCouponQRActivityTest {

    @After
    public void clearCamera() {
        CameraManager.showFrame(null);
    }

    private static Bitmap qrFrame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void scannedLinkOpensInTheAppsWebPage() throws Exception {
        CameraManager.showFrame(qrFrame("https://example.com/deal?id=7"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsmCouponQRActivity.class)
                .putExtra("coupon_case", false).putExtra("auto_close", true);
        OsmCouponQRActivity activity = Robolectric.buildActivity(OsmCouponQRActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("ossmer://web?url=https://example.com/deal?id=7&titleBar=false", opened.getDataString());
    }

    @Test
    public void couponScanTogglesTorchAndOpensManualInput() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsmCouponQRActivity.class)
                .putExtra("coupon_case", true);
        OsmCouponQRActivity activity = Robolectric.buildActivity(OsmCouponQRActivity.class, intent).setup().get();
        CameraManager camera = ReflectionHelpers.getField(activity, "cameraManager");

        activity.findViewById(R.id.iv_torchlight).performClick();
        assertTrue(camera.isTorchOn());
        activity.findViewById(R.id.iv_torchlight).performClick();
        assertFalse(camera.isTorchOn());

        activity.findViewById(R.id.iv_write).performClick();
        assertEquals("ossmer://couponinput", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
