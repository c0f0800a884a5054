package com.dianping.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZXingGateTest {

    @Test
    public void builderOpensTheScannerByItsSchemeForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        new ZXingGate.Builder(activity).scanSchema("ossmer://barcodescan").requestCode(7).isNeedResult(true)
                .business("coupon").build().startScanCode();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("ossmer://barcodescan", started.intent.getDataString());
        assertEquals(7, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isNeedResult", false));
        assertEquals("coupon", started.intent.getStringExtra("business"));
    }
}
