package com.meituan.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.sso.SsoErrorHandler;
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

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;


/** Job 6: the gateway's code 2034 opens the SSO login, and the retried request gets its ssoid. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginOnDemandTest {

    private SsoStandInServer sso;

    @Before
    public void startStandIn() throws Exception {
        sso = new SsoStandInServer().start();
    }

    @After
    public void stop() throws Exception {
        sso.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Answers 2034 on the login screen, logs in on the SSO page and returns its result. */
    private JTLoginActivity ssoLogin(EPassportLoginActivity host, Map<String, String> params, Map<String, String> retried,
                                     String password) throws Exception {
        SsoErrorHandler.handleSsoError(host, new ServerException(2034, "sso"), params, retried::putAll);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JTLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        EnvManager.current = sso.envConfig();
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
    public void ssoLoginHandsTheSsoidToTheRetriedRequest() throws Exception {
        EPassportLoginActivity host = Robolectric.buildActivity(EPassportLoginActivity.class,
                new Intent().putExtra("epassport_hook", "epassport")).setup().get();
        Map<String, String> params = new HashMap<>();
        Map<String, String> retried = new HashMap<>();

        JTLoginActivity page = ssoLogin(host, params, retried, SsoStandInServer.PASSWORD);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(sso.isSsoidValid(retried.get("ssoId")));
    }

    @Test
    public void wrongSsoPasswordKeepsThePageAndRetriesNothing() throws Exception {
        EPassportLoginActivity host = Robolectric.buildActivity(EPassportLoginActivity.class,
                new Intent().putExtra("epassport_hook", "epassport")).setup().get();
        Map<String, String> retried = new HashMap<>();

        JTLoginActivity page = ssoLogin(host, new HashMap<String, String>(), retried, "wrong");

        assertFalse(page.isFinishing());
        assertTrue(retried.isEmpty());
    }
}
