/*
 * Bridges PassportEditText text changes to DynamicAccountLoginFragment: create binds the fragment,
 * and afterTextChanged forwards the fragment and the edited Editable to the static
 * handleTextChanged.
 */
package com.meituan.passport.login.fragment;

import android.text.Editable;

import com.meituan.passport.view.PassportEditText;

final class DynamicAccountLoginTextWatcher implements PassportEditText.TextChangeListener {
    private final DynamicAccountLoginFragment fragment;

    private DynamicAccountLoginTextWatcher(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }

    public static PassportEditText.TextChangeListener create(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        return new DynamicAccountLoginTextWatcher(dynamicAccountLoginFragment);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        DynamicAccountLoginFragment.handleTextChanged(this.fragment, editable);
    }
}
