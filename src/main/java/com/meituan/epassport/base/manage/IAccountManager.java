package com.meituan.epassport.base.manage;

import android.app.Activity;
import android.content.Context;

import com.meituan.epassport.base.DialogFragmentBase;

/**
 * The account-management screens that the sign-in screens open; the manage module registers
 * them through EPassportLauncher.init.
 */
public interface IAccountManager {
    Class<? extends Activity> getBindPhoneActivity();

    Class<? extends DialogFragmentBase> getSensitiveInfoDialog();

    Class<? extends DialogFragmentBase> getModifyPasswordDialog();

    void startFindPassword(Context context, int authCodeType);
}
