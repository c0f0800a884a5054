package com.meituan.epassport.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.meituan.epassport.R;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.thirdparty.ThirdPartyProvider;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.standin.SignInStandInServer;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.MerchantBackend;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * From the app's splash, with the debug page's mock registration on, the login screen's
 * password page logs in against the gateway and the app opens its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    private SignInStandInServer server;
    private MerchantBackend backend;

    @Before
    public void pointAtStandIns() throws Exception {
        server = SignInTests.startServer();
        backend = CouponVerificationTest.startBackend();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        backend.stop();
    }

    /** The sign-in screen as the app's splash opens it for a signed-out user, in the environment the splash chose. */
    public static Intent fromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(com.meituan.overseamerchant.R.id.tv_account_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    /** The sign-in screen opened from the splash, the account and password typed and the login button tapped. */
    public static EPassportLoginActivity typeAndLogin(String login, String password) {
        return typeAndLogin(Robolectric.buildActivity(EPassportLoginActivity.class, fromSplash()).setup().get(), login, password);
    }

    private static EPassportLoginActivity typeAndLogin(EPassportLoginActivity activity, String login, String password) {
        EPassportFormEditText account = activity.findViewById(R.id.ep_sdk_account_input);
        View page = (View) account.getParent();
        account.getEditText().setText(login);
        ((EPassportFormEditText) page.findViewById(R.id.ep_sdk_password_input)).getEditText().setText(password);
        ((CheckBox) page.findViewById(R.id.ep_sdk_privacy_check_box)).setChecked(true);
        page.findViewById(R.id.ep_sdk_login_button).performClick();
        return activity;
    }

    /** Whether no progress dialog shows, over any screen. */
    private static boolean noProgressShows() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void rightPasswordStoresTokenAndOpensMain() throws Exception {
        EPassportLoginActivity activity = typeAndLogin(SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD);
        await(() -> !EPassportSdkManager.getToken().isEmpty());

        assertTrue(noProgressShows());
        assertTrue(server.isTokenValid(EPassportSdkManager.getToken()));
        assertEquals(SignInStandInServer.LOGIN, EPassportSdkManager.getLogin());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.meituan.overseamerchant.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheGatewayError() throws Exception {
        typeAndLogin(SignInStandInServer.LOGIN, "wrong");
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(noProgressShows());
        assertEquals("Account or password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(server.isTokenValid(EPassportSdkManager.getToken()));
    }

    /** WeChat authorized, then the account logged in: the account is bound to WeChat through the host's provider. */
    @Test
    public void hostProviderTakesTheWeChatLogin() throws Exception {
        List<String> calls = new ArrayList<>();
        List<Map<?, ?>> bindParams = new ArrayList<>();
        InvocationHandler host = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                calls.add(method.getName());
                if (method.getName().equals("sendSmsCode")) {
                    bindParams.add((Map<?, ?>) args[0]);
                }
                Class<?> type = method.getReturnType();
                if (type == String.class) {
                    return "wx-auth-code";
                }
                if (type == rx.Observable.class) {
                    return rx.Observable.empty();
                }
                return type.isInterface() ? Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this) : null;
            }
        };
        ThirdPartyManager.init(false, true, true, (ThirdPartyProvider) Proxy.newProxyInstance(
                ThirdPartyProvider.class.getClassLoader(), new Class<?>[] {ThirdPartyProvider.class}, host));
        try {
            EPassportLoginActivity activity = Robolectric.buildActivity(EPassportLoginActivity.class, fromSplash()).setup().get();
            View weChat = activity.findViewById(R.id.ep_sdk_wechat_login);
            assertTrue(weChat.isShown());
            weChat.performClick();
            assertTrue(calls.contains("startAuthorization"));

            typeAndLogin(activity, SignInStandInServer.LOGIN, SignInStandInServer.PASSWORD);
            await(() -> !bindParams.isEmpty());

            assertEquals("wx-auth-code", bindParams.get(0).get("code"));
            assertEquals("WECHAT_MOBILE_APP", bindParams.get(0).get("thirdCategory"));
        } finally {
            ThirdPartyManager.init(false, false, false, null);
            AuthDataStore.clearUserPrefs(); // the store outlives the test: the next login starts signed out
        }
    }
}
