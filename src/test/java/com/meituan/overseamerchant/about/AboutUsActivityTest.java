package com.meituan.overseamerchant.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.debug.DebugActivity;
import com.meituan.overseamerchant.web.PrivacyContentWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** About us: version, back-end address dialog, privacy link, and five taps on the logo open the debug page. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void aboutPageShowsItsEntriesAndFiveTapsOpenDebug() {
        EPassportSdkManager.setToken("token-1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(about);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("1.5.8"));

        about.findViewById(R.id.rl_visit_backend).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(about.getString(R.string.about_us_visit_backend_desc), message.getText().toString());

        about.findViewById(R.id.rl_visit_privacy_content).performClick();
        assertEquals(PrivacyContentWebActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.iv_app_logo).performClick();
        }
        assertNull(shadow.getNextStartedActivity());
        about.findViewById(R.id.iv_app_logo).performClick();
        assertEquals(DebugActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
