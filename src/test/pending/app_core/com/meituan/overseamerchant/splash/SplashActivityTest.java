package com.meituan.overseamerchant.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start: the splash sends a signed-out user to sign-in and a signed-in one to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void signedOutShowsLoginAndLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView login = splash.findViewById(R.id.tv_account_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(splash.getString(R.string.title_activity_login), login.getText().toString());

        ShadowActivity shadow = shadowOf(splash);
        splash.findViewById(R.id.tv_choose_language).performClick();
        assertEquals("ossmer://language?fromSplash=true", shadow.getNextStartedActivity().getDataString());

        login.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadow.getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("EPassportLoginActivity"));
    }

    @Test
    public void signedInGoesToMainAfterTheDelay() {
        EPassportSdkManager.setToken("token-1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }
}
