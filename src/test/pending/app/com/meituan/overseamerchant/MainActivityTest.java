package com.meituan.overseamerchant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.base.widget.OsmHomeTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main tabs: the /mine link opens the main screen on the mine page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mineLinkSelectsTheMinePage() {
        EPassportSdkManager.setToken("token-1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://home/mine"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        OsmHomeTabLayout tabs = main.findViewById(R.id.navigation);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(OsmHomeTabLayout.HomeTab.Mine, tabs.getCurrentSelection());
        assertEquals(1, pager.getCurrentItem());
    }
}
