/*
 * Plain View.OnClickListener that routes clicks to a DynamicAccountLoginInnerHandler nested in
 * DynamicAccountLoginFragment: create binds one handler, and onClick calls the static
 * handleFirstClick with that handler and the clicked view.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.login.fragment.DynamicAccountLoginFragment.DynamicAccountLoginInnerHandler;

final class DynamicAccountLoginInnerClickOne implements View.OnClickListener {
    /**
     * The handler is the only state; one listener instance serves one handler for its whole life.
     */
    private final DynamicAccountLoginInnerHandler handler;

    private DynamicAccountLoginInnerClickOne(DynamicAccountLoginInnerHandler dynamicAccountLoginInnerHandler) {
        this.handler = dynamicAccountLoginInnerHandler;
    }

    public static View.OnClickListener create(DynamicAccountLoginInnerHandler dynamicAccountLoginInnerHandler) {
        return new DynamicAccountLoginInnerClickOne(dynamicAccountLoginInnerHandler);
    }

    @Override
    public void onClick(View view) {
        DynamicAccountLoginInnerHandler.handleFirstClick(this.handler, view);
    }
}
