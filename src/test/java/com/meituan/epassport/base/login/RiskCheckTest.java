package com.meituan.epassport.base.login;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.meituan.epassport.R;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** After repeated wrong passwords the gateway asks for a check; YodaConfirm passes it and the login is retried. */
@RunWith(RobolectricTestRunner.class)
public class RiskCheckTest {

    private SignInStandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = SignInTests.startServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void checkedLoginIsRetried() throws Exception {
        EPassportLoginActivity activity = Robolectric.buildActivity(EPassportLoginActivity.class).setup().get();
        EPassportFormEditText account = activity.findViewById(R.id.ep_sdk_account_input);
        View page = (View) account.getParent();
        EPassportFormEditText password = page.findViewById(R.id.ep_sdk_password_input);
        account.getEditText().setText(SignInStandInServer.LOGIN);
        ((CheckBox) page.findViewById(R.id.ep_sdk_privacy_check_box)).setChecked(true);
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            password.getEditText().setText("wrong" + i);
            Thread.sleep(1100); // the login button takes one click a second
            page.findViewById(R.id.ep_sdk_login_button).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
        }

        password.getEditText().setText(SignInStandInServer.PASSWORD);
        Thread.sleep(1100);
        page.findViewById(R.id.ep_sdk_login_button).performClick();
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !EPassportSdkManager.getToken().isEmpty());

        assertTrue(server.isTokenValid(EPassportSdkManager.getToken()));
    }
}
