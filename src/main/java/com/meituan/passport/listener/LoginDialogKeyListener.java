/*
 * Closes a login dialog when the back key reaches it. onKey hands each back-key event to
 * dismissDialog. That method dismisses the fragment with state loss allowed and, when the host is
 * LoginActivity in display type 3, also runs the activity's back handling.
 */
package com.meituan.passport.listener;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.utils.DisplayTypeUtils;

/**
 * 由登录框dialog模式的拦截键盘动作
 **/
public class LoginDialogKeyListener implements DialogInterface.OnKeyListener {

    private DialogFragment dialogFragment;

    public LoginDialogKeyListener(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;

    }

    public void dismissDialog() {
        if (dialogFragment == null) {
            return;
        }
        // Dismissal happens first; getActivity is read afterwards to decide whether the host
        // activity should also go back.
        dialogFragment.dismissAllowingStateLoss();
        FragmentActivity activity = dialogFragment.getActivity();
        // 显示类型 3 为 dialog 模式
        if (activity instanceof LoginActivity && DisplayTypeUtils.getDisplayType() == 3) {
            ((LoginActivity) activity).onBackPressed();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDialog();
        }

        // Returning false leaves the key event unconsumed, even after a back press has been
        // handled here.
        return false;
    }
}
