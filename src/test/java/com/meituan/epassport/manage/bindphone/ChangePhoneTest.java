package com.meituan.epassport.manage.bindphone;

import static com.meituan.epassport.manage.OnScreen.tap;
import static com.meituan.epassport.manage.OnScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.ViewIds;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * From the account screen's entry, the signed-in merchant proves the old phone (a wrong code
 * first, which the gateway's message answers), then moves the account to a new phone, typing and
 * tapping only what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    private static final String NEW_PHONE = "13900000000";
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
    public void boundPhoneIsReplaced() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        EPassportLauncher.fetchAccountBindingInfo(host);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("current_account_already_binded", false));
        EPassportBindPhoneActivity activity = Robolectric.buildActivity(EPassportBindPhoneActivity.class, intent).setup().get();
        View page = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer).getView();
        EPassportFormEditText oldCode = page.findViewById(ViewIds.epassportVerificationCodeInputView);
        EPassportFormEditText newPhone = page.findViewById(ViewIds.epassportNewMobileInputView);
        EPassportFormEditText newCode = page.findViewById(ViewIds.epassportNewMobileCodeInputView);

        tap(find(oldCode, CountdownButton.class));
        await(() -> server.lastSmsCode(SignInStandInServer.PHONE) != null);
        type(oldCode.getEditText(), "0");
        tap(page.findViewById(ViewIds.epassportNextButton));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(oldCode.getEditText(), server.lastSmsCode(SignInStandInServer.PHONE));
        Thread.sleep(1100); // the next button takes one click a second
        tap(page.findViewById(ViewIds.epassportNextButton));
        await(newPhone::isShown);
        type(newPhone.getEditText(), NEW_PHONE);
        tap(find(newCode, CountdownButton.class));
        await(() -> server.lastSmsCode(NEW_PHONE) != null);
        type(newCode.getEditText(), server.lastSmsCode(NEW_PHONE));
        Thread.sleep(1100); // the next button takes one click a second
        tap(page.findViewById(ViewIds.epassportNextButton));
        await(activity::isFinishing);

        assertEquals(NEW_PHONE, server.phoneOf(SignInStandInServer.LOGIN));
        assertTrue(activity.isFinishing());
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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
