package com.meituan.overseamerchant.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.meituan.overseamerchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Debug page: the beta/online buttons switch the environment the app's requests use, and the check mark follows. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void betaAndOnlineSwitchTheEnvironment() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        Button beta = debug.findViewById(R.id.btn_beta);
        Button online = debug.findViewById(R.id.btn_online);

        beta.performClick();
        assertFalse(DebugConfig.Companion.getInstance().isOnlineEnv());
        assertTrue(beta.getText().toString().startsWith("√"));

        online.performClick();
        assertTrue(DebugConfig.Companion.getInstance().isOnlineEnv());
        assertTrue(online.getText().toString().startsWith("√"));
    }
}
