package com.meituan.overseamerchant.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.OsmMerchantApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: the Application runs, the splash sends a signed-out user to sign-in and a signed-in one to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void appStartsOnTheSplashAndSignedOutUserIsOfferedSignInAndLanguage() {
        OsmMerchantApplication app = OsmMerchantApplication.Companion.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertSame(splash, app.getTopActivity());
        TextView login = splash.findViewById(R.id.tv_account_login);
        assertEquals(splash.getString(R.string.title_activity_login), login.getText().toString());

        ShadowActivity shadow = shadowOf(splash);
        splash.findViewById(R.id.tv_choose_language).performClick();
        assertEquals("ossmer://language?fromSplash=true", shadow.getNextStartedActivity().getDataString());

        login.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EPassportLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserReachesMainAfterTheDelay() {
        EPassportSdkManager.setToken("token-1");
        // A resume during the delay (the screen was paused) must not open main a second time.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aClosedScreenLeavesTheTopToTheOneStillOpen() {
        OsmMerchantApplication app = OsmMerchantApplication.Companion.getInstance();
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();

        first.pause().stop().destroy();
        assertSame(second.get(), app.getTopActivity());
        second.pause().stop().destroy();
        assertNull(app.getTopActivity());
    }
}
