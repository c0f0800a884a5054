package com.meituan.epassport.manage.customerv2;

import static com.meituan.epassport.manage.OnScreen.tap;
import static com.meituan.epassport.manage.OnScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customerv2.bindphone.CustomerBindPhoneFragment;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A merchant whose phone is lost proves the signing customer's identity and moves the account to a new phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so that what lies inside the window is what a user sees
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
        CustomerFindManagerActivity activity = startRecovery();
        tap(identityForm(activity).findViewById(ViewIds.submitButton));

        // Step 3: the new phone, with the code sent to it.
        await(() -> page(activity) instanceof CustomerBindPhoneFragment);
        View bind = page(activity).getView();
        type(edit(bind.findViewById(ViewIds.newPhoneInput)), NEW_PHONE);
        tap(find(bind, CountdownButton.class));
        await(() -> server.lastSmsCode(NEW_PHONE) != null);
        type(edit(bind.findViewById(ViewIds.smsCodeInput)), server.lastSmsCode(NEW_PHONE));
        tap(bind.findViewById(ViewIds.submitButton));
        await(() -> NEW_PHONE.equals(server.phoneOf(SignInStandInServer.LOGIN)));

        assertEquals(NEW_PHONE, server.phoneOf(SignInStandInServer.LOGIN));
    }

    @Test
    public void oneCharacterLegalPersonNameIsTypedWhole() {
        LegalPersonNameView nameView = new LegalPersonNameView(Robolectric.setupActivity(Activity.class), null);
        nameView.setName("王");
        nameView.getEditText().setText("王");

        assertEquals("王", nameView.getName());
    }

    @Test
    public void identityAnswerAfterLeavingTheFormMovesNoStep() throws Exception {
        CustomerFindManagerActivity activity = startRecovery();
        tap(identityForm(activity).findViewById(ViewIds.submitButton));
        // Back before the answer is in: the form closes and the list of modes shows again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page(activity).getChildFragmentManager().executePendingTransactions();
        for (int i = 0; i < 40 && page(activity) instanceof VerificationFragment; i++) {
            Thread.sleep(50);
            settle();
        }

        assertTrue(page(activity) instanceof VerificationFragment);
    }

    @Test
    public void modesAnsweredAfterTheListIsGoneReachNoScreen() throws Exception {
        CustomerFindManagerActivity activity = startRecovery();
        WatchedVerificationFragment list = new WatchedVerificationFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        for (int i = 0; i < 40 && !list.answered; i++) {
            Thread.sleep(50);
            settle();
        }

        assertFalse(list.answered);
    }

    /** The list of verification modes, noting whether an answer to its query reached it. */
    public static class WatchedVerificationFragment extends VerificationFragment {
        boolean answered;

        @Override
        public void showCategories(CategoryInfo data) {
            answered = true;
        }

        @Override
        public void onCategoryError(Throwable throwable) {
            answered = true;
        }
    }

    /** The recovery screens opened from the account manager. */
    private static CustomerFindManagerActivity startRecovery() {
        Activity host = Robolectric.setupActivity(Activity.class);
        EPassportLauncher.startCustomerManager(host);
        return Robolectric.buildActivity(CustomerFindManagerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Step 1 done and step 2's identity form of the owner filled in, not yet submitted. */
    private static View identityForm(CustomerFindManagerActivity activity) throws InterruptedException {
        // Step 1: the customer (a person) by name and ID number, then the account to recover.
        tap(activity.findViewById(ViewIds.personalTab));
        settle();
        type(edit(activity.findViewById(ViewIds.nameField)), SignInStandInServer.CUSTOMER_NAME);
        type(edit(activity.findViewById(ViewIds.idField)), SignInStandInServer.CUSTOMER_ID_NUMBER);
        tap(activity.findViewById(ViewIds.submitButton));
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountSelectDialog);
        RecyclerView accounts = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        settle();
        tap(accounts.getChildAt(0));
        settle();
        tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.confirmButton));

        // Step 2: the owner's identity.
        await(() -> page(activity) instanceof VerificationFragment && page(activity).getView() != null
                && ((RecyclerView) page(activity).getView().findViewById(ViewIds.recyclerView)).getChildCount() > 0);
        Fragment verification = page(activity);
        RecyclerView modes = verification.getView().findViewById(ViewIds.recyclerView);
        tap(modes.getChildAt(modes.getChildCount() - 1));
        await(() -> verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE") != null
                && verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE").getView() != null);
        View identity = verification.getChildFragmentManager().findFragmentByTag("PERSONAL_LEGAL_PERSON_MOBILE").getView();
        String name = SignInStandInServer.CUSTOMER_NAME;
        type(((LegalPersonNameView) identity.findViewById(ViewIds.legalPersonNameView)).getEditText(), name.substring(1, name.length() - 1));
        type(edit(identity.findViewById(ViewIds.idNumberInput)), SignInStandInServer.CUSTOMER_ID_NUMBER);
        return identity;
    }

    private static Fragment page(CustomerFindManagerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    private static EditText edit(View field) {
        return find(field, EditText.class);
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

    /** Lets the main looper's clock run on, so that the screen is laid out again after a change. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }
}
