package com.meituan.overseamerchant.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.overseamerchant.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Application starts and tells the network layer when the app comes to the front and leaves it. */
@RunWith(RobolectricTestRunner.class)
public class OsmMerchantApplicationTest {

    @Test
    public void foregroundAndBackgroundReachTheNetworkLayer() {
        assertSame(RuntimeEnvironment.getApplication(), OsmMerchantApplication.Companion.getInstance());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(NVGlobal.isForeground());

        splash.pause().stop();
        assertFalse(NVGlobal.isForeground());
    }
}
