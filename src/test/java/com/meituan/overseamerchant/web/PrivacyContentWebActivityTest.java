package com.meituan.overseamerchant.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.utils.RouteNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy policy opens without sign-in; its back button, with no page history, closes it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyContentWebActivityTest {

    @Test
    public void privacyPolicyOpensAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        RouteNavigator.INSTANCE.openPrivacyPolicy(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        PrivacyContentWebActivity activity = Robolectric.buildActivity(PrivacyContentWebActivity.class, started).setup().get();

        WebView webView = activity.findViewById(R.id.knb_web_view);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://static.example/privacy-policy.html?"));

        activity.findViewById(R.id.knb_title_button_ll).performClick();
        assertTrue(activity.isFinishing());
    }
}
