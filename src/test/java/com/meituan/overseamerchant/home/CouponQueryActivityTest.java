package com.meituan.overseamerchant.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Query a coupon's status: the typed number opens the H5 status page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponQueryActivityTest {

    @Test
    public void typedNumberOpensTheStatusPage() {
        EPassportSdkManager.setToken("token-1");
        CouponQueryActivity query = Robolectric.buildActivity(CouponQueryActivity.class).setup().get();
        int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        for (char c : "1234567890".toCharArray()) {
            query.findViewById(keys[c - '0']).performClick();
        }
        query.findViewById(R.id.btEnter).performClick();

        Uri page = shadowOf(query).getNextStartedActivity().getData();
        assertEquals("web", page.getHost());
        Uri status = Uri.parse(page.getQueryParameter("url"));
        assertEquals("/app/app-overseas-merchant/couponstatus.html", status.getPath());
        assertEquals("1234567890", status.getQueryParameter("serialnumber"));
    }
}
