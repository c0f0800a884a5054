package com.meituan.overseamerchant.verify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Verify a typed coupon: the confirm screen prices the chosen count. */
@RunWith(RobolectricTestRunner.class)
public class VerifyConfirmActivityTest {

    @Test
    public void confirmScreenShowsCountAndTotal() {
        EPassportSdkManager.setToken("token-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://couponconfirm?price=12.5&acctid=7"
                + "&input=1234567890&maxcount=3&shopuuid=s1&type=1&title=Lunch&spuid=42"));
        VerifyConfirmActivity activity = Robolectric.buildActivity(VerifyConfirmActivity.class, link).setup().get();

        assertEquals("Total: 12.50", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("3 coupons available", ((TextView) activity.findViewById(R.id.tv_coupon_count)).getText().toString());
        ViewGroup picker = activity.findViewById(R.id.number_picker);
        picker.getChildAt(2).performClick();
        assertEquals("Total: 25.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
    }
}
