package com.meituan.overseamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.base.widget.OsmHomeTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main tabs and gating: /mine selects the mine page, back asks before exit, a signed-out user goes to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mineLinkSelectsMinePageAndFirstBackOnlyWarns() {
        EPassportSdkManager.setToken("token-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://home/mine"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        OsmHomeTabLayout tabs = main.findViewById(R.id.navigation);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(OsmHomeTabLayout.HomeTab.Mine, tabs.getCurrentSelection());
        assertEquals(1, pager.getCurrentItem());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TextView warning = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(main.getString(R.string.click_once_more_to_quit), warning.getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedOutUserIsSentToSignIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("EPassportLoginActivity"));
    }
}
