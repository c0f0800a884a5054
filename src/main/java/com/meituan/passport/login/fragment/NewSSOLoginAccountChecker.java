/*
 * Supplies the check step of a LoginHelper.LoginCallback from NewSSOLoginFragment: onCheck returns
 * whatever the fragment's checkAccount says for the given string.
 */
package com.meituan.passport.login.fragment;

import com.meituan.passport.login.LoginHelper;

final class NewSSOLoginAccountChecker implements LoginHelper.LoginCallback {
    private final NewSSOLoginFragment fragment;

    private NewSSOLoginAccountChecker(NewSSOLoginFragment newSSOLoginFragment) {
        this.fragment = newSSOLoginFragment;
    }

    public static LoginHelper.LoginCallback create(NewSSOLoginFragment newSSOLoginFragment) {
        return new NewSSOLoginAccountChecker(newSSOLoginFragment);
    }

    @Override
    public final boolean onCheck(String str) {
        return this.fragment.checkAccount(str);
    }
}
