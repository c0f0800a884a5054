package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.manage.modifypassword.EPassportModifyPasswordActivity;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.home.CouponVerificationTest;
import com.meituan.overseamerchant.mine.account.AccountManageActivity;
import com.meituan.overseamerchant.utils.AccountUtils;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Account management: merchantdetailinfo's phone, change password through the sign-in SDK, deregister dials, log out clears the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest {

    @Test
    public void accountPageShowsPhoneOpensSdkScreensAndLogsOut() throws Exception {
        MerchantBackend backend = CouponVerificationTest.startBackend();
        User user = new User();
        user.setBizAcctId(42);
        user.setLogin("merchant01");
        user.setAccessToken("token-1");
        AuthDataStore.saveUser(user);
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(account);
        TextView mobile = account.findViewById(R.id.rl_mobile).findViewById(R.id.tv_item_name);
        for (int i = 0; i < 500 && !mobile.getText().toString().startsWith("+00"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("+00 10000001", mobile.getText().toString());
        assertEquals("merchant01", ((TextView) account.findViewById(R.id.rl_account).findViewById(R.id.tv_item_value)).getText().toString());

        account.findViewById(R.id.rl_password).performClick();
        assertEquals(EPassportModifyPasswordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        account.findViewById(R.id.btn_logoff).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals("tel", dial.getData().getScheme());

        account.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && !account.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(account.isFinishing());
        assertFalse(AccountUtils.INSTANCE.hasAccessToken());
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().endsWith("EPassportLoginActivity"));
        backend.stop();
    }
}
