package com.meituan.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.SignInTests;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.login.PasswordLoginTest;
import com.meituan.epassport.standin.SignInStandInServer;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.ssologin.standin.SsoStandInServer;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import backend.MerchantBackend;
import localserver.OutsideHosts;

import java.time.Duration;
import java.util.function.BooleanSupplier;


/**
 * The gateway answers an SSO-bound account's login with 2034, which opens the SSO login;
 * signed in there, the retried request carries the ssoid and the app opens its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginOnDemandTest {

    private SsoStandInServer sso;
    private SignInStandInServer gateway;
    private MerchantBackend backend;

    @Before
    public void startStandIns() throws Exception {
        sso = new SsoStandInServer().start();
        OutsideHosts.start().route(sso.port(), SsoStandInServer.hosts());
        gateway = SignInTests.startServer().acceptSsoidsFrom(sso::accountOf);
        backend = CouponVerificationTest.startBackend();
    }

    @After
    public void stop() throws Exception {
        sso.stop();
        gateway.stop();
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Logs the SSO-bound account in from the splash, then on the SSO page that 2034 opens, and hands its result back. */
    private JTLoginActivity ssoLogin(EPassportLoginActivity host, String password) throws Exception {
        ShadowActivity.IntentForResult[] next = {null};
        await(() -> (next[0] = shadowOf(host).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(JTLoginActivity.class.getName()));
        assertNotNull("the SSO login page opens", next[0]);
        ShadowActivity.IntentForResult started = next[0];
        JTLoginActivity page = Robolectric.buildActivity(JTLoginActivity.class, started.intent).setup().get();
        assertEquals(page.getString(R.string.sso_login_title), ((TextView) page.findViewById(IdRes2.titleText)).getText().toString());
        Button loginButton = page.findViewById(IdRes2.loginButton);
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.ep_sdk_password_login), loginButton.getText().toString());
        assertTrue(loginButton.getHeight() > 0);
        assertEquals(page.getString(R.string.ep_sdk_password), ((LoginEditText) page.findViewById(IdRes2.passwordInput)).getEditText().getHint().toString());
        ((LoginEditText) page.findViewById(IdRes2.usernameInput)).setText(SsoStandInServer.ACCOUNT);
        ((LoginEditText) page.findViewById(IdRes2.passwordInput)).setText(password);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        page.findViewById(IdRes2.loginButton).performClick();
        await(page::isFinishing);
        if (page.isFinishing()) {
            shadowOf(host).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
        return page;
    }

    @Test
    public void ssoBoundAccountSignsInThroughSsoToMain() throws Exception {
        EPassportLoginActivity host = PasswordLoginTest.typeAndLogin(SignInStandInServer.SSO_LOGIN, SignInStandInServer.PASSWORD);

        ssoLogin(host, SsoStandInServer.PASSWORD);
        await(() -> !EPassportSdkManager.getToken().isEmpty());

        assertTrue(gateway.isTokenValid(EPassportSdkManager.getToken()));
        assertEquals(SignInStandInServer.SSO_LOGIN, EPassportSdkManager.getLogin());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.meituan.overseamerchant.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void wrongSsoPasswordKeepsThePageAndSignsNothingIn() throws Exception {
        EPassportLoginActivity host = PasswordLoginTest.typeAndLogin(SignInStandInServer.SSO_LOGIN, SignInStandInServer.PASSWORD);

        JTLoginActivity page = ssoLogin(host, "wrong");

        assertFalse(page.isFinishing());
        assertFalse(gateway.isTokenValid(EPassportSdkManager.getToken()));
    }
}
