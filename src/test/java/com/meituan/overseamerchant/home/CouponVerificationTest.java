package com.meituan.overseamerchant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.meituan.overseamerchant.verify.VerifyConfirmActivity;
import com.meituan.overseamerchant.verify.VerifyResultActivity;

import java.util.ArrayList;
import java.util.List;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Verify a coupon typed on the keypad: checkreceipt, the confirm screen, verifyreceipt, the result screen and its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CouponVerificationTest {

    public static MerchantBackend startBackend() throws Exception {
        MerchantBackend backend = new MerchantBackend().addShop(1, "Harbour", 11, "Pier shop")
                .issueCoupon("1234567890", 7, "Lunch set", "12.00", 2).start();
        DebugRegistration.registerQuietly(backend.registerUrl());
        for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(DebugRegistration.isDebugEnabled());
        return backend;
    }

    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    public static Intent await(Activity activity, Class<? extends Activity> started) throws InterruptedException {
        Intent next = awaitStarted(activity);
        assertEquals(started.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity activity, String digits) {
        int[] keys = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
        activity.findViewById(R.id.btEnter).performClick();
    }

    @Test
    public void typedCouponIsCheckedConfirmedAndVerifiedAndRefusedCodesAreNot() throws Exception {
        EPassportSdkManager.setToken("token-1");
        MerchantBackend backend = startBackend();
        final List<String> broadcasts = new ArrayList<>();
        CouponVerificationActivity input = Robolectric.buildActivity(CouponVerificationActivity.class).setup().get();
        LocalBroadcastManager.getInstance(input).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent.getAction()); }
        }, new IntentFilter("com.meituan.overseamerchant.receiptchecked"));

        type(input, "123456789");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(input).getNextStartedActivity());

        type(input, "0");
        Intent confirmIntent = await(input, VerifyConfirmActivity.class);
        VerifyConfirmActivity confirm = Robolectric.buildActivity(VerifyConfirmActivity.class, confirmIntent).setup().get();
        assertEquals("Lunch set", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.bt_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent resultIntent = await(confirm, VerifyResultActivity.class);
        VerifyResultActivity result = Robolectric.buildActivity(VerifyResultActivity.class, resultIntent).setup().get();
        assertEquals(1, ((TextView) result.findViewById(R.id.tv_second_content)).getText().toString().split("\n").length);
        assertEquals(1, backend.verificationCount());
        assertEquals(1, broadcasts.size());

        type(input, "9999999999");
        for (int i = 0; i < 3000 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        TextView refused = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("coupon 9999999999 not found", refused.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        backend.stop();
    }
}
