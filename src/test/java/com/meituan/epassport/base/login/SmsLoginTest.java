package com.meituan.epassport.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.R;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** From the app's splash, an SMS code logs in, choosing among the accounts that share the phone. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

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

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void codeLoginWithAccountChoice() throws Exception {
        EPassportLoginActivity activity = Robolectric.buildActivity(EPassportLoginActivity.class, PasswordLoginTest.fromSplash()).setup().get();
        EPassportFormEditText phone = activity.findViewById(R.id.ep_sdk_phone_edit);
        EPassportFormEditText code = activity.findViewById(R.id.ep_sdk_code_edit);
        phone.getEditText().setText(SignInStandInServer.PHONE);
        find(code, CountdownButton.class).performClick();
        await(() -> server.lastSmsCode(SignInStandInServer.PHONE) != null);

        code.getEditText().setText(server.lastSmsCode(SignInStandInServer.PHONE));
        ((View) phone.getParent()).findViewById(R.id.ep_sdk_privacy_check_box).performClick();
        ((View) phone.getParent()).findViewById(R.id.ep_sdk_login_button).performClick();
        await(() -> activity.loginFragment.getChildFragmentManager().findFragmentByTag("ChooseAccountFragment") != null);

        Fragment chooser = activity.loginFragment.getChildFragmentManager().findFragmentByTag("ChooseAccountFragment");
        assertNotNull(chooser);
        RecyclerView list = chooser.getView().findViewById(R.id.ep_sdk_account_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        await(() -> !EPassportSdkManager.getToken().isEmpty());

        assertTrue(server.isTokenValid(EPassportSdkManager.getToken()));
        assertEquals(SignInStandInServer.SECOND_LOGIN, EPassportSdkManager.getLogin());
    }
}
