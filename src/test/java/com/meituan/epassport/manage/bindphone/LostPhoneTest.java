package com.meituan.epassport.manage.bindphone;

import static com.meituan.epassport.manage.OnScreen.tap;
import static com.meituan.epassport.manage.OnScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.epassport.SignInTests;
import com.meituan.epassport.manage.EPassportLauncher;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.customer.SubmitSuccessFragment;
import com.meituan.epassport.manage.customer.operator.LegalPersonFragment;
import com.meituan.epassport.manage.customer.qualification.QualificationFragment;
import com.meituan.epassport.standin.SignInStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The signed-in merchant whose phone is lost starts from Change phone's "no longer in use"
 * entry, passes the risk check, proves the legal person with the new phone, uploads the materials,
 * and the account moves to that phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, so that what lies inside the window is what a user sees
public class LostPhoneTest {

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
    public void lostPhoneIsRebound() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        EPassportLauncher.fetchAccountBindingInfo(host);
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        EPassportBindPhoneActivity bind = Robolectric.buildActivity(EPassportBindPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View page = bind.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer).getView();

        // The lookup lists the signed-in merchant's accounts; no progress dialog stays up after it.
        tap(page.findViewById(ViewIds.epassport_phone_disabled));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.accountList) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertFalse(progressShown());
        RecyclerView accounts = choose.findViewById(ViewIds.accountList);
        tap(accounts.getChildAt(0));
        tap(choose.findViewById(ViewIds.btnConfirm));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertFalse(progressShown());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        CustomerManagerActivity rebind = Robolectric.buildActivity(CustomerManagerActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();

        // The legal person: the middle of the name, the ID number and the new phone, checked as each field is left.
        await(() -> page(rebind) instanceof LegalPersonFragment && page(rebind).getView().findViewById(ViewIds.nameMiddleEdit).isShown());
        View legal = page(rebind).getView();
        String name = SignInStandInServer.CUSTOMER_NAME;
        EditText middle = legal.findViewById(ViewIds.nameMiddleEdit);
        EditText identity = edit(legal.findViewById(ViewIds.identityEdit));
        EditText phone = edit(legal.findViewById(ViewIds.phoneEdit));
        type(middle, name.substring(1, name.length() - 1));
        type(identity, SignInStandInServer.CUSTOMER_ID_NUMBER);
        type(phone, NEW_PHONE);
        phone.requestFocus();
        middle.requestFocus();
        await(() -> !progressShown());
        tap(legal.findViewById(ViewIds.agreementCheck));
        tap(legal.findViewById(ViewIds.submitButton));

        // The materials: the application and the ID photos, each picked from the gallery.
        await(() -> page(rebind) instanceof QualificationFragment);
        View materials = page(rebind).getView();
        assertEquals(NEW_PHONE, edit(materials.findViewById(ViewIds.phoneInput)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int slot : new int[] {ViewIds.extraImage, ViewIds.frontIdImage, ViewIds.backIdImage, ViewIds.personalIdImage}) {
            View image = materials.findViewById(slot);
            image.requestRectangleOnScreen(new Rect(0, 0, image.getWidth(), image.getHeight()), true);
            tap(image.findViewById(ViewIds.uploadAdd));
            tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.galleryOption));
            await(() -> shadowOf(rebind).peekNextStartedActivity() != null);
            shadowOf(rebind).receiveResult(shadowOf(rebind).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            await(() -> image.findViewById(ViewIds.uploadDelete).isShown());
        }
        View submit = materials.findViewById(ViewIds.submitButton);
        submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        tap(submit);
        await(() -> page(rebind) instanceof SubmitSuccessFragment);
        tap(page(rebind).getView().findViewById(ViewIds.confirmButton));

        assertEquals(NEW_PHONE, server.phoneOf(SignInStandInServer.LOGIN));
    }

    private static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Fragment page(CustomerManagerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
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
