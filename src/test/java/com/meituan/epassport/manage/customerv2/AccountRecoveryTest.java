package com.meituan.epassport.manage.customerv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customerv2.bindphone.CustomerBindPhoneFragment;
import com.meituan.epassport.manage.customerv2.verification.VerificationFragment;
import com.meituan.epassport.manage.customerv2.weight.LegalPersonNameView;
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

import java.util.function.BooleanSupplier;

/** Job 7: a merchant whose phone is lost proves the signing customer's identity and moves the account to a new phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest {

    private static final String NEW_PHONE = "13900000000";
    private SignInStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInTests.startServer();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void provenCustomerMovesTheAccountToANewPhone() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        EPassportLauncher.startCustomerManager(host);
        CustomerFindManagerActivity activity = Robolectric.buildActivity(CustomerFindManagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // Step 1: the customer (a person) by name and ID number, then the account to recover.
        activity.findViewById(ViewIds.personalTab).performClick();
        edit(activity.findViewById(ViewIds.nameField)).setText(SignInStandInServer.CUSTOMER_NAME);
        edit(activity.findViewById(ViewIds.idField)).setText(SignInStandInServer.CUSTOMER_ID_NUMBER);
        activity.findViewById(ViewIds.submitButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountSelectDialog);
        RecyclerView accounts = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        layout(accounts);
        accounts.getChildAt(0).performClick();
        layout(accounts);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmButton).performClick();

        // Step 2: the owner's identity.
        await(() -> page(activity) instanceof VerificationFragment && page(activity).getView() != null
                && ((RecyclerView) page(activity).getView().findViewById(ViewIds.recyclerView)).getAdapter() != null);
        Fragment verification = page(activity);
        RecyclerView modes = verification.getView().findViewById(ViewIds.recyclerView);
        layout(modes);
        modes.getChildAt(modes.getChildCount() - 1).performClick();
        await(() -> verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE") != null
                && verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE").getView() != null);
        View identity = verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE").getView();
        String name = SignInStandInServer.CUSTOMER_NAME;
        ((LegalPersonNameView) identity.findViewById(ViewIds.legalPersonNameView)).getEditText().setText(name.substring(1, name.length() - 1));
        edit(identity.findViewById(ViewIds.idNumberInput)).setText(SignInStandInServer.CUSTOMER_ID_NUMBER);
        identity.findViewById(ViewIds.submitButton).performClick();

        // Step 3: the new phone, with the code sent to it.
        await(() -> page(activity) instanceof CustomerBindPhoneFragment);
        View bind = page(activity).getView();
        edit(bind.findViewById(ViewIds.newPhoneInput)).setText(NEW_PHONE);
        find(bind, CountdownButton.class).performClick();
        await(() -> server.lastSmsCode(NEW_PHONE) != null);
        edit(bind.findViewById(ViewIds.smsCodeInput)).setText(server.lastSmsCode(NEW_PHONE));
        bind.findViewById(ViewIds.submitButton).performClick();
        await(() -> NEW_PHONE.equals(server.phoneOf(SignInStandInServer.LOGIN)));

        assertEquals(NEW_PHONE, server.phoneOf(SignInStandInServer.LOGIN));
    }

    private static Fragment page(CustomerFindManagerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    private static EditText edit(View field) {
        return find(field, EditText.class);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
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
