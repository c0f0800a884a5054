package com.meituan.overseamerchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.imagemanager.TrackableImageView;
import com.dianping.imagemanager.utils.LoadState;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.source.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import backend.MerchantBackend;
import localserver.ImageServer;

/** Home dashboard: merchantindex icons show their pictures, with the valuation icon kept at the end after a restart; cached icons: a coming-soon key toasts, an icon without permission alerts. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void specialKeyToastsAndMissingPermissionAlerts() {
        EPassportSdkManager.setToken("token-1");
        UserPrefs.Companion.getInstance().putString("SP_KEY_HOME_PAGE_ICONS", "{\"code\":200,\"isPresent\":true,\"highFrequency\":[],"
                + "\"icons\":[{\"key\":\"appIcon-ShopManagement\",\"title\":\"Shops\",\"hasAuth\":true,\"linkUrl\":\"ossmer://rn?bundlename=shopmanager\"},"
                + "{\"key\":\"appIcon-Data\",\"title\":\"Data\",\"hasAuth\":false,\"linkUrl\":\"ossmer://web?url=x\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView entries = main.findViewById(R.id.bottom_entries);

        entries.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Shops is coming soon", toast.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        entries.getChildAt(1).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.reviews_no_permission), message.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void iconsShowTheirPictures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageServer images = new ImageServer();
        MerchantBackend backend = CouponVerificationTest.startBackend().addIcon("appIcon-Review", "Reviews",
                "ossmer://review", images.publish("/icon/review.png", png.toByteArray()))
                .addIcon("appIcon-valuation", "Valuation", "ossmer://web?url=x").addIcon("appIcon-Data", "Data", "ossmer://web?url=x");
        EPassportSdkManager.setToken("token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup top = main.findViewById(R.id.top_icon_container);
        for (int i = 0; i < 3000 && (top.getChildCount() == 0
                || ((TrackableImageView) top.getChildAt(0).findViewById(R.id.top_icon_item_icon)).getDataRequireState() != LoadState.SUCCEED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(LoadState.SUCCEED, ((TrackableImageView) top.getChildAt(0).findViewById(R.id.top_icon_item_icon)).getDataRequireState());
        backend.stop();
        images.stop();

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView entries = restarted.findViewById(R.id.bottom_entries);
        assertEquals("Data", ((TextView) entries.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
