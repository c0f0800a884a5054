package com.meituan.overseamerchant.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.model.apimodel.MerchantVerifyReceiptRequest;
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Verification history: verifyhistory fills the list (newest first) and infoverifyhistory the banner. */
@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryActivityTest {

    @Test
    public void verifiedCouponsAreListedWithTheBanner() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend().issueCoupon("5555555555", 8, "Dinner set", "30.00", 1);
        MerchantMApiService service = new MerchantMApiService(RuntimeEnvironment.getApplication());
        for (String code : new String[]{"1234567890", "5555555555"}) {
            MerchantVerifyReceiptRequest verify = new MerchantVerifyReceiptRequest();
            verify.input = code;
            verify.consumeNum = 1;
            assertTrue(service.execSync(verify.fetch()).result() instanceof DPObject);
        }
        EPassportSdkManager.setToken("token-1");
        VerifyHistoryActivity history = Robolectric.buildActivity(VerifyHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.list_item_recycler);
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Dinner set", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.information_view).getVisibility());
        backend.stop();
    }
}
