/*
 * Lists the three retrieval steps, each pairing a destination view id with a localized label read
 * through ContextSingleton when the enum is first loaded, so that singleton must already hold a
 * context by then. fromTitle turns a destination label back into a step for the toolbar, and
 * getViewId gives the navigation target.
 */
package com.meituan.passport.retrieve;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.ViewIds;

public enum RetrieveStep {
    CheckSecurity(ViewIds.checkSecurity, loadString(PassportResourceIds.checkSecurityLabel)),
    InputAccount(ViewIds.inputAccount, loadString(PassportResourceIds.inputAccountLabel)),
    InputNewPassword(ViewIds.inputNewPassword, loadString(PassportResourceIds.inputNewPasswordLabel));

    private
    @IdRes
    int viewId;
    private String title;

    RetrieveStep(@IdRes int viewId, String title) {
        this.viewId = viewId;
        this.title = title;
    }

    // Unknown titles fall back to InputAccount.
    public static final RetrieveStep fromTitle(String title) {
        // Compares against a newly loaded string rather than the stored title, so the lookup uses
        // current resources.
        if (TextUtils.equals(loadString(PassportResourceIds.inputNewPasswordLabel), title)) {
            return InputNewPassword;
        } else if (TextUtils.equals(loadString(PassportResourceIds.checkSecurityLabel), title)) {
            return CheckSecurity;
        }
        return InputAccount;
    }

    private static String loadString(@StringRes int stringRes) {
        return ContextSingleton.getInstance().getResources().getString(stringRes);
    }

    public int getViewId() {
        return viewId;
    }
}
