/*
 * Supplies the AccountNavigator that EPassportLauncher.init installs in AccountManagerHolder. It
 * maps each navigation need to a screen in this module: the bind-phone activity, the
 * sensitive-info and modify-password dialogs, and find-password launching.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.content.Context;

import com.meituan.epassport.base.DialogFragmentBase;
import com.meituan.epassport.base.manage.AccountNavigator;
import com.meituan.epassport.manage.loginbind.EPassportLoginBindPhoneActivity;

public class EPassportNavigatorFactory {

    public static AccountNavigator createNavigator() {
        return new AccountNavigator() {

            @Override
            public Class<? extends Activity> getBindPhoneActivity() {
                return EPassportLoginBindPhoneActivity.class;
            }

            @Override
            public Class<? extends DialogFragmentBase> getSensitiveInfoDialog() {
                return SensitiveInfoFragment.class;
            }

            @Override
            public Class<? extends DialogFragmentBase> getModifyPasswordDialog() {
                return EPassportModifyPasswordFragment.class;
            }

            // authCodeType is passed through as the launch type extra, and startFindPassword
            // starts nothing unless the context is a FragmentActivity.
            @Override
            public void startFindPassword(Context context, int authCodeType) {
                EPassportLauncher.startFindPassword(context, authCodeType);
            }
        };
    }
}
