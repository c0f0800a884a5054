package com.meituan.overseamerchant.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.debug.DebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us: the version line, and five quick taps on the logo open the debug page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void fiveTapsOnTheLogoOpenDebugPage() {
        EPassportSdkManager.setToken("token-1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(String.format(about.getString(R.string.about_us_app_name_format), "1.5.8"),
                ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());

        View logo = about.findViewById(R.id.iv_app_logo);
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertNull(shadowOf(about).getNextStartedActivity());
        logo.performClick();
        assertEquals(DebugActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
