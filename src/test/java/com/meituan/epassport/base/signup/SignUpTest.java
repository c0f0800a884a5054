package com.meituan.epassport.base.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.meituan.epassport.R;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.loginandsignup.EPassportLoginOrSignUpActivity;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.thirdparty.ThirdPartyProvider;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A new phone signs up with an SMS code and gets a session, on the sign-up screen and on the
 * login-or-sign-up screen, where a WeChat authorization before it binds that account.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static final String NEW_PHONE = "13900000000";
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
    public void newPhoneSignsUp() throws Exception {
        EPassportSignUpActivity activity = Robolectric.buildActivity(EPassportSignUpActivity.class).setup().get();
        EPassportFormEditText phone = activity.findViewById(R.id.ep_sdk_phone_input);
        EPassportFormEditText code = activity.findViewById(R.id.ep_sdk_code_input);
        phone.getEditText().setText(NEW_PHONE);
        ArrayList<View> getCode = new ArrayList<>();
        code.findViewsWithText(getCode, activity.getString(R.string.ep_sdk_get_verification_code), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(getCode.get(0).isEnabled());
        getCode.get(0).performClick();
        await(() -> server.lastSmsCode(NEW_PHONE) != null && !getCode.get(0).isEnabled());
        // Editing the phone while the countdown runs does not let a second code be asked for.
        phone.getEditText().setText(NEW_PHONE);
        assertFalse(getCode.get(0).isEnabled());

        code.getEditText().setText(server.lastSmsCode(NEW_PHONE));
        ((CheckBox) activity.findViewById(R.id.ep_sdk_privacy_check_box)).setChecked(true);
        activity.findViewById(R.id.ep_sdk_submit_button).performClick();
        await(() -> server.isTokenValid(EPassportSdkManager.getToken()));

        assertTrue(server.isTokenValid(EPassportSdkManager.getToken()));
    }

    @Test
    public void newPhoneSignsUpOnTheLoginOrSignUpScreen() throws Exception {
        EPassportLoginOrSignUpActivity activity = Robolectric.buildActivity(EPassportLoginOrSignUpActivity.class).setup().get();
        EPassportFormEditText phone = activity.findViewById(R.id.ep_sdk_mobile_input);
        EPassportFormEditText code = activity.findViewById(R.id.ep_sdk_sms_code_input);
        phone.getEditText().setText(NEW_PHONE);
        ArrayList<View> getCode = new ArrayList<>();
        code.findViewsWithText(getCode, activity.getString(R.string.ep_sdk_get_verification_code), View.FIND_VIEWS_WITH_TEXT);
        getCode.get(0).performClick();
        // The screen learns from the code's answer that the phone is new (the countdown starts then);
        // a submit before that only asks for a code.
        await(() -> server.lastSmsCode(NEW_PHONE) != null && !getCode.get(0).isEnabled());

        code.getEditText().setText(server.lastSmsCode(NEW_PHONE));
        activity.findViewById(R.id.ep_sdk_send_button).performClick();
        await(() -> server.isTokenValid(EPassportSdkManager.getToken()));

        assertTrue(server.isTokenValid(EPassportSdkManager.getToken()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatTapThenSignUpBindsTheWeChatAccount() throws Exception {
        List<Map<?, ?>> bindParams = new ArrayList<>();
        InvocationHandler host = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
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
            EPassportLoginOrSignUpActivity activity = Robolectric.buildActivity(EPassportLoginOrSignUpActivity.class).setup().get();
            activity.findViewById(R.id.ep_sdk_wechat_login_button).performClick();
            EPassportFormEditText phone = activity.findViewById(R.id.ep_sdk_mobile_input);
            EPassportFormEditText code = activity.findViewById(R.id.ep_sdk_sms_code_input);
            phone.getEditText().setText(NEW_PHONE);
            ArrayList<View> getCode = new ArrayList<>();
            code.findViewsWithText(getCode, activity.getString(R.string.ep_sdk_get_verification_code), View.FIND_VIEWS_WITH_TEXT);
            getCode.get(0).performClick();
            await(() -> server.lastSmsCode(NEW_PHONE) != null && !getCode.get(0).isEnabled());
            code.getEditText().setText(server.lastSmsCode(NEW_PHONE));
            activity.findViewById(R.id.ep_sdk_send_button).performClick();
            await(() -> !bindParams.isEmpty());

            assertEquals("wx-auth-code", bindParams.get(0).get("code"));
        } finally {
            ThirdPartyManager.init(false, false, false, null);
            AuthDataStore.clearUserPrefs();
        }
    }
}
