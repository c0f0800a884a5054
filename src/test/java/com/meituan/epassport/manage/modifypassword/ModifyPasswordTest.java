package com.meituan.epassport.manage.modifypassword;

import static com.meituan.epassport.manage.OnScreen.tap;
import static com.meituan.epassport.manage.OnScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.modifypassword.forgot.EPassportModifyForgotPasswordActivity;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * The signed-in merchant changes the password, typing and tapping only what the screen
 * shows; the gateway ends the session and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    private SignInStandInServer server;

    @Before
    public void signIn() throws Exception {
        server = SignInTests.startSignedIn();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void changedPasswordEndsTheSession() throws Exception {
        String token = EPassportSdkManager.getToken();
        Activity host = Robolectric.setupActivity(Activity.class);
        EPassportLauncher.startModifyPassword(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        EPassportModifyPasswordActivity activity = Robolectric.buildActivity(EPassportModifyPasswordActivity.class, intent).setup().get();
        type((TextView) activity.findViewById(R.id.ep_manage_old_password_input), SignInStandInServer.PASSWORD);
        type((TextView) activity.findViewById(R.id.ep_manage_new_password_input), "N3wPassword");
        tap(activity.findViewById(R.id.ep_manage_modify_submit_button));
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertFalse(server.isTokenValid(token));
    }

    @Test
    public void forgotPasswordStepIsShownOnceAfterRotation() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityController<EPassportModifyForgotPasswordActivity> forgot = Robolectric.buildActivity(
                EPassportModifyForgotPasswordActivity.class,
                EPassportModifyForgotPasswordActivity.createIntent(host, null, null)).setup();
        forgot.recreate();
        ShadowLooper.idleMainLooper();

        assertEquals(1, forgot.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getId() == ViewIds.fragmentContainer).count());
    }
}
