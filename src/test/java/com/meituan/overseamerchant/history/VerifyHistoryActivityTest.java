package com.meituan.overseamerchant.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.model.apimodel.MerchantVerifyReceiptRequest;
import com.meituan.overseamerchant.data.source.CityPoiRepositoryImpl;
import com.meituan.overseamerchant.data.source.DataSourceProvider;
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Verification history: verifyhistory fills the list (newest first) with the verifications of the shop and deal chosen in the filters, and infoverifyhistory the banner. */
@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryActivityTest {

    /** Picks an entry of the history's deal or shop filter, which starts a fresh load. */
    private static void pick(VerifyHistoryActivity history, int filter, int entry) {
        history.findViewById(filter).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView entries = popup.getContentView().findViewById(R.id.rv_contents);
        entries.measure(1080, 1920);
        entries.layout(0, 0, 1080, 1920);
        entries.getChildAt(entry).performClick();
    }

    /** Picks an entry of the history's deal or shop filter and waits for a list of that many rows. */
    private static RecyclerView choose(VerifyHistoryActivity history, int filter, int entry, int rows) throws InterruptedException {
        pick(history, filter, entry);
        return shown(history, rows);
    }

    /** Waits for a list of that many rows. */
    private static RecyclerView shown(VerifyHistoryActivity history, int rows) throws InterruptedException {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        RecyclerView list = history.findViewById(R.id.list_item_recycler);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != rows + 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(rows + 1, list.getAdapter().getItemCount());
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void verificationsOfTheChosenShopAreListedWithTheBanner() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend().addShop(1, "Harbour", 12, "Hill shop")
                .issueCoupon("5555555555", 8, "Dinner set", "30.00", 1);
        MerchantMApiService service = new MerchantMApiService(RuntimeEnvironment.getApplication());
        for (String[] made : new String[][]{{"1234567890", "shop-11"}, {"5555555555", "shop-11"}, {"1234567890", "shop-12"}}) {
            MerchantVerifyReceiptRequest verify = new MerchantVerifyReceiptRequest();
            verify.input = made[0];
            verify.consumeNum = 1;
            verify.shopUuid = made[1];
            assertTrue(service.execSync(verify.fetch()).result() instanceof DPObject);
        }
        EPassportSdkManager.setToken("token-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        CityPoiRepositoryImpl repository = DataSourceProvider.INSTANCE.getRepository();
        for (int i = 0; i < 500 && !(repository.getCityPois("Harbour").contains("Hill shop")
                && !repository.getSelection().getShopuuid().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the home's shop list opens on first load

        VerifyHistoryActivity history = Robolectric.buildActivity(VerifyHistoryActivity.class).setup().get();
        RecyclerView days = history.findViewById(R.id.calendar_list);
        days.measure(1080, 300);
        days.layout(0, 0, 1080, 300);
        assertEquals(history.getString(R.string.yesterday),
                ((TextView) days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.date_title)).getText().toString());
        assertEquals("Lunch set", title(choose(history, R.id.expand_title_second, 1, 1), 1));
        RecyclerView pier = choose(history, R.id.expand_title_second, 0, 2);
        assertEquals("Dinner set", title(pier, 1));
        assertEquals("Lunch set", title(pier, 2));
        assertEquals("Lunch set", title(choose(history, R.id.expand_title_first, 1, 1), 1));
        assertEquals(View.VISIBLE, history.findViewById(R.id.information_view).getVisibility());

        // A scroll to the end while a new filter loads pages no further through the old list.
        MerchantVerifyReceiptRequest party = new MerchantVerifyReceiptRequest();
        party.input = "2222222222";
        party.consumeNum = 21;
        party.shopUuid = "shop-11";
        backend.issueCoupon(party.input, 9, "Party set", "99.00", 21);
        assertTrue(service.execSync(party.fetch()).result() instanceof DPObject);
        RecyclerView full = choose(history, R.id.expand_title_first, 0, 20);
        pick(history, R.id.expand_title_first, 2);
        full.measure(1080, 400);
        full.layout(0, 0, 1080, 400);
        full.scrollBy(0, 100000);
        assertEquals("Dinner set", title(shown(history, 1), 1));
        backend.stop();
    }
}
