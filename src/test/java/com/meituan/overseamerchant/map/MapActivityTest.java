package com.meituan.overseamerchant.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Map: the shop's position under the map's centre is submitted (shoplocation) and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void centreIsSubmittedAsTheShopsPosition() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend();
        EPassportSdkManager.setToken("token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .setData(Uri.parse("ossmer://map?lat=22.28&lng=114.16&address=Pier%20road&shopuuid=shop-11"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Pier road", ((TextView) map.findViewById(R.id.shopMapAddress)).getText().toString());

        map.findViewById(R.id.shopMapSubmit).performClick();
        for (int i = 0; i < 500 && backend.shopPosition("shop-11")[0] == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(22.28, backend.shopPosition("shop-11")[0], 1e-6);
        assertEquals(114.16, backend.shopPosition("shop-11")[1], 1e-6);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(done);
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());
        backend.stop();
    }
}
