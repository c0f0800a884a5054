package com.meituan.epassport.manage.bindemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.SignInTests;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The signed-in merchant binds an e-mail address with the code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    private static final String EMAIL = "owner@example.com";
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
    public void codeSentToTheAddressBindsIt() throws Exception {
        EPassportBindEmailActivity activity = Robolectric.buildActivity(EPassportBindEmailActivity.class).setup().get();
        EPassportFormEditText email = activity.findViewById(ViewIds.emailInput);
        EPassportFormEditText code = activity.findViewById(ViewIds.emailCodeInput);
        email.getEditText().setText(EMAIL);
        find(code, CountdownButton.class).performClick();
        await(() -> server.lastEmailCode(EMAIL) != null);
        code.getEditText().setText(server.lastEmailCode(EMAIL));
        Thread.sleep(1100); // the button takes one click a second
        activity.findViewById(ViewIds.completeButton).performClick();
        await(activity::isFinishing);

        assertEquals(EMAIL, server.emailOf(SignInStandInServer.LOGIN));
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
