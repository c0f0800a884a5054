package com.meituan.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.login.EPassportLoginActivity;
import com.meituan.epassport.base.login.PasswordLoginTest;
import com.meituan.epassport.standin.SignInStandInServer;
import com.meituan.overseamerchant.MainActivity;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.ssologin.standin.SsoStandInServer;
import com.meituan.ssologin.view.activity.AuthActivity;
import com.meituan.ssologin.view.activity.JTLoginActivity;
import com.meituan.ssologin.view.activity.VerifyAccountAndPhoneActivity;
import com.meituan.ssologin.view.activity.VerifySMSAndPhoneActivity;
import com.meituan.ssologin.view.activity.login.EmailCodeLoginActivity;
import com.meituan.ssologin.view.activity.login.EmailLoginActivity;
import com.meituan.ssologin.view.fragment.ImageCaptchaFragment;
import com.meituan.ssologin.view.widget.EmailAuthCodeView;
import com.meituan.ssologin.view.widget.LoginEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Supplier;

import localserver.OutsideHosts;

/**
 * The SSO screens reached from the SSO login page: e-mail code login, the identity check by password
 * with its image captcha, and the account and phone check.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginAndAuthTest {

    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (int i = 0; i < 600 && value == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            value = found.get();
        }
        return value;
    }

    /** Shown inside the window with its words, and tapped. */
    private static void tap(Activity activity, View view, String words) {
        ShadowLooper.idleMainLooper();
        Rect window = new Rect(0, 0, activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
        Rect bounds = new Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(bounds) && window.contains(bounds) && !bounds.isEmpty());
        assertEquals(words, ((TextView) view).getText().toString());
        view.performClick();
    }

    private static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        return await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName()) ? next : null;
        });
    }

    @Test
    public void emailCodeSignsInThroughSsoToMain() throws Exception {
        SsoStandInServer sso = new SsoStandInServer().start();
        OutsideHosts.start().route(sso.port(), SsoStandInServer.hosts());
        SignInStandInServer gateway = SignInTests.startServer().acceptSsoidsFrom(sso::accountOf);
        CouponVerificationTest.startBackend();
        EPassportLoginActivity host = PasswordLoginTest.typeAndLogin(SignInStandInServer.SSO_LOGIN, SignInStandInServer.PASSWORD);
        ShadowActivity.IntentForResult forResult = await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(JTLoginActivity.class.getName()) ? next : null;
        });
        ActivityController<JTLoginActivity> login = Robolectric.buildActivity(JTLoginActivity.class, forResult.intent).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tap(login.get(), login.get().findViewById(IdRes2.smsLoginText), "验证码登录");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup options = sheet.findViewById(IdRes2.listContainer);
        TextView emailOption = (TextView) options.getChildAt(options.getChildCount() - 1);
        tap(login.get(), emailOption, login.get().getString(R.string.sso_email_login_option));
        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class, started(EmailLoginActivity.class)).setup().get();
        LoginEditText input = email.findViewById(R.id.accountInputId);
        assertTrue(input.getWidth() > 0);
        assertEquals(email.getString(R.string.sl_account_hint), input.getEditText().getHint().toString());
        input.setText("x");
        input.setText("");
        assertFalse("an emptied account keeps the next button off", email.findViewById(R.id.nextButtonId).isEnabled());
        input.setText(SsoStandInServer.EMAIL);
        tap(email, email.findViewById(R.id.nextButtonId), email.getString(R.string.sl_send_next));

        EmailCodeLoginActivity codePage = Robolectric.buildActivity(EmailCodeLoginActivity.class, started(EmailCodeLoginActivity.class)).setup().get();
        String code = await(sso::lastEmailCode);
        ViewGroup boxes = codePage.findViewById(IdRes2.codeInput);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            assertTrue(boxes.getChildAt(i).isShown() && boxes.getChildAt(i).getWidth() > 0);
            ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        login.newIntent(started(JTLoginActivity.class));
        await(() -> login.get().isFinishing() ? true : null);
        // The page was started again since, so its result goes back by the request code that the host gave.
        shadowOf(host).callOnActivityResult(forResult.requestCode, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        await(() -> EPassportSdkManager.getToken().isEmpty() ? null : true);

        assertTrue(gateway.isTokenValid(EPassportSdkManager.getToken()));
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void aPastedEmailCodeIsSpreadOverTheBoxes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmailAuthCodeView boxes = LayoutInflater.from(activity).inflate(R.layout.sso_activity_email_code_login, null).findViewById(IdRes2.codeInput);
        String[] entered = new String[1];
        boxes.setOnCodeInputDown(code -> entered[0] = code);
        ((TextView) boxes.getChildAt(0)).setText("4321");
        assertEquals("4321", entered[0]);
    }

    @Test
    public void verifyIdentityByPasswordOpensTheSsoLoginPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AuthActivity.start(caller, SsoStandInServer.EMAIL, SsoStandInServer.ACCOUNT, new ArrayList<>(Collections.singletonList("pwd")),
                SsoStandInServer.PHONE, "86", null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), caller.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();

        tap(auth, auth.findViewById(IdRes2.nextButton), auth.getString(R.string.sso_verify_identity));

        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(JTLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SsoStandInServer.ACCOUNT, next.getStringExtra("intent_key_username"));
    }

    @Test
    public void theImageCaptchaWatchesItsInputOnceAfterARestart() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().getFragmentManager().beginTransaction().add(ImageCaptchaFragment.newInstance(SsoStandInServer.ACCOUNT), "captcha").commitNow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int watchers = shadowOf((EditText) dialog.findViewById(IdRes2.captcha_input)).getWatchers().size();
        host.pause().stop().restart().start().resume();
        assertEquals(watchers, shadowOf((EditText) dialog.findViewById(IdRes2.captcha_input)).getWatchers().size());
    }

    @Test
    public void theAccountCheckPageIsTrackedWhileShown() throws Exception {
        SsoStandInServer sso = new SsoStandInServer().start();
        OutsideHosts.start().route(sso.port(), SsoStandInServer.hosts());
        new SsoSdk.SsoSdkBuilder().setClientId("fe.epassport").setHostAppId(1).setHostType(Environment2.TEST).build(RuntimeEnvironment.getApplication());
        ActivityController<VerifyAccountAndPhoneActivity> page = Robolectric.buildActivity(VerifyAccountAndPhoneActivity.class).setup();
        assertEquals(PageUtils.getPageName(page.get()), StatisticsFacade.getCurrentPageId());
        page.pause();
        assertNull(StatisticsFacade.getCurrentPageId());
    }

    @Test
    public void aPresetPhoneWithNoAccountLeavesTheLoginButtonOn() throws Exception {
        SsoStandInServer sso = new SsoStandInServer().start();
        OutsideHosts.start().route(sso.port(), SsoStandInServer.hosts());
        new SsoSdk.SsoSdkBuilder().setClientId("fe.epassport").setHostAppId(1).setHostType(Environment2.TEST).build(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySMSAndPhoneActivity.class)
                .putExtra("intent_key_phone", SsoStandInServer.PHONE).putExtra("intent_key_inter_code", "86");
        VerifySMSAndPhoneActivity page = Robolectric.buildActivity(VerifySMSAndPhoneActivity.class, intent).setup().get();
        assertTrue(page.findViewById(IdRes2.loginButton).isEnabled());
    }
}
