package com.meituan.overseamerchant.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Query a coupon's status: the typed number opens the status page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponQueryActivityTest {

    @Test
    public void typedNumberOpensStatusPage() {
        EPassportSdkManager.setToken("token-1");
        CouponQueryActivity activity = Robolectric.buildActivity(CouponQueryActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_view);
        input.setText("1234567890");
        activity.findViewById(R.id.btEnter).performClick();

        String opened = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(opened, opened.startsWith("ossmer://web?url="));
        assertTrue(opened, opened.contains("couponstatus.html") && opened.contains("1234567890"));
    }
}
