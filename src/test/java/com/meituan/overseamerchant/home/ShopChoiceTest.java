package com.meituan.overseamerchant.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.source.DataSourceProvider;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Choose the current shop: citypoi fills the selector, the first shop is taken on first load, and a pick becomes the shop the other jobs use. */
@RunWith(RobolectricTestRunner.class)
public class ShopChoiceTest {

    @Test
    public void firstShopIsTakenAndAPickReplacesIt() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend().addShop(1, "Harbour", 12, "Bay shop");
        EPassportSdkManager.setToken("token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.indicator).findViewById(R.id.tv_title);
        for (int i = 0; i < 500 && !"Pier shop".equals(title.getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("Pier shop", title.getText().toString());
        assertEquals("shop-11", DataSourceProvider.INSTANCE.getRepository().getSelection().getShopuuid());

        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView shops = popup.getContentView().findViewById(R.id.rv_contents);
        shops.measure(1080, 1920);
        shops.layout(0, 0, 1080, 1920);
        shops.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("shop-12", DataSourceProvider.INSTANCE.getRepository().getSelection().getShopuuid());
        assertEquals("Bay shop", title.getText().toString());
        backend.stop();
    }
}
