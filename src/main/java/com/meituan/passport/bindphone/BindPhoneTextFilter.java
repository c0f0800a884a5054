/*
 * Shares one stateless TextChecker whose check result is whatever BindPhoneActivity's static
 * lambda$onCreateView$2 returns for the edited text; getInstance always returns that same object.
 */
package com.meituan.passport.bindphone;

import android.text.Editable;

import com.meituan.passport.view.PassportEditText;

final class BindPhoneTextFilter implements PassportEditText.TextChecker {
    private static final BindPhoneTextFilter instance = new BindPhoneTextFilter();

    private BindPhoneTextFilter() {
    }

    public static PassportEditText.TextChecker getInstance() {
        return instance;
    }

    @Override
    public boolean check(Editable editable) {
        return BindPhoneActivity.lambda$onCreateView$2(editable);
    }
}
