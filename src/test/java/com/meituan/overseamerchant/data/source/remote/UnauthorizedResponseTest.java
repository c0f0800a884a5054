package com.meituan.overseamerchant.data.source.remote;

import static org.junit.Assert.assertTrue;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.mine.account.AccountManageActivity;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A 401 from the back end (the session was ended there) sends the user to sign-in and closes the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedResponseTest {

    @Test
    public void endedSessionGoesBackToSignIn() throws Exception {
        EPassportSdkManager.setToken("token-1");
        MerchantBackend backend = CouponVerificationTest.startBackend().revokeToken("token-1");

        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        for (int i = 0; i < 3000 && !account.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(account.isFinishing());
        assertTrue(CouponVerificationTest.awaitStarted(account).getComponent().getClassName().endsWith("EPassportLoginActivity"));
        backend.stop();
    }
}
