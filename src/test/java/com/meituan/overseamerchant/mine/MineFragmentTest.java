package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Mine page from merchantmine: the role and account, the option rows opening their links, and the cancel-cooperation notice. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void minePageShowsTheServersRowsAndNotices() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend()
                .addIcon("appMine-History", "Verification records", "ossmer://verifyhistory");
        User user = new User();
        user.setBizAcctId(42);
        user.setLogin("merchant01");
        user.setAccessToken("token-1");
        AuthDataStore.saveUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://home/mine"))).setup().get();
        View page = main.findViewById(R.id.rv_mine_options);
        for (int i = 0; i < 500 && find(page, "Verification records") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("staff: merchant01", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        View row = find(page, "Verification records");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("ossmer://verifyhistory", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.rl_cancel_cooperation).performClick();
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.mine_cancel_cooperation_message), notice.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        backend.stop();
    }
}
