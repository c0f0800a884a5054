package com.meituan.epassport.manage.forgot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.forgot.view.ResetPasswordFragment;
import com.meituan.epassport.manage.forgot.view.VerifyCodeFragment;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** From the login screen's account actions, a logged-out merchant resets a forgotten password with a code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private SignInStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInTests.startServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void codeFromThePhoneResetsThePassword() throws Exception {
        EPassportLoginActivity login = Robolectric.buildActivity(EPassportLoginActivity.class).setup().get();
        login.findViewById(com.meituan.epassport.R.id.ep_sdk_forget_account_text).performClick();
        ShadowLooper.idleMainLooper();
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(com.meituan.epassport.R.id.ep_sdk_tv_forget_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        EPassportFindPasswordActivity activity = Robolectric.buildActivity(EPassportFindPasswordActivity.class, intent).setup().get();

        ((TextView) activity.findViewById(ViewIds.viewIdMerchantAccountInput)).setText(SignInStandInServer.LOGIN);
        activity.findViewById(ViewIds.viewIdNextButton).performClick();
        await(() -> page(activity) instanceof VerifyCodeFragment && server.lastSmsCode(SignInStandInServer.PHONE) != null);
        View verify = page(activity).getView();
        ((TextView) verify.findViewById(ViewIds.viewIdVerifyCodeInput)).setText(server.lastSmsCode(SignInStandInServer.PHONE));
        verify.findViewById(ViewIds.viewIdNextButton).performClick();
        await(() -> page(activity) instanceof ResetPasswordFragment);
        View reset = page(activity).getView();
        ((TextView) reset.findViewById(ViewIds.passwordInput)).setText("N3wPassword");
        reset.findViewById(ViewIds.confirmButton).performClick();
        await(() -> server.hasPassword(SignInStandInServer.LOGIN, "N3wPassword"));

        assertTrue(server.hasPassword(SignInStandInServer.LOGIN, "N3wPassword"));
        assertFalse(server.hasPassword(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD));
    }

    private static Fragment page(EPassportFindPasswordActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
