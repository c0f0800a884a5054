package com.meituan.epassport.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.mine.account.AccountManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The session reads give the signed-in account; logging out from the account screen revokes the token, clears the store and reopens login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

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
    public void logoutFromAccountScreenRevokesTokenAndClearsSession() throws Exception {
        String token = EPassportSdkManager.getToken();
        assertTrue(server.isTokenValid(token));
        assertEquals(SignInStandInServer.LOGIN, EPassportSdkManager.getAccount().getLogin());

        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        activity.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(activity.isFinishing());
        assertFalse(server.isTokenValid(token));
        assertTrue(EPassportSdkManager.getToken().isEmpty());
        assertTrue(EPassportSdkManager.getAccount().getLogin().isEmpty());
        assertEquals(EPassportLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
