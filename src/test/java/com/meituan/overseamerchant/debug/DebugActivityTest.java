package com.meituan.overseamerchant.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.overseamerchant.R;
import com.sankuai.i18n.I18n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Debug page (no sign-in needed): beta/online switch, open a URL (kept for next time), offline and i18n switches. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void switchesAndUrlTakeEffect() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        Button beta = debug.findViewById(R.id.btn_beta);
        beta.performClick();
        assertFalse(DebugConfig.Companion.getInstance().isOnlineEnv());
        assertEquals("√ BETA 环境", beta.getText().toString());
        debug.findViewById(R.id.btn_online).performClick();
        assertTrue(DebugConfig.Companion.getInstance().isOnlineEnv());

        ((EditText) debug.findViewById(R.id.et_url)).setText("ossmer://aboutus");
        debug.findViewById(R.id.btn_url_go).performClick();
        assertEquals("ossmer://aboutus", shadowOf(debug).getNextStartedActivity().getDataString());
        assertEquals("ossmer://aboutus", debug.getSharedPreferences("OSSMER_SP_DEBUG_CONFIG", Context.MODE_PRIVATE)
                .getString("test_url_navigate", ""));

        SwitchCompat offline = debug.findViewById(R.id.sw_offline);
        offline.setChecked(!offline.isChecked());
        assertEquals(offline.isChecked(), DebugConfig.Companion.getInstance().isPlatformOffline());
        SwitchCompat i18n = debug.findViewById(R.id.i18n_switch);
        i18n.setChecked(!i18n.isChecked());
        assertEquals(i18n.isChecked(), I18n.isFeatureEnabled());
    }
}
