/*
 * Plain View.OnClickListener for the second click target of DynamicAccountLoginInnerHandler:
 * create binds one handler, and onClick passes that handler and the clicked view to the static
 * handleSecondClick.
 */
package com.meituan.passport.login.fragment;

import android.view.View;

import com.meituan.passport.login.fragment.DynamicAccountLoginFragment.DynamicAccountLoginInnerHandler;

final class DynamicAccountLoginInnerClickTwo implements View.OnClickListener {
    /**
     * Held for the listener's lifetime, so clicks after create always go to this handler.
     */
    private final DynamicAccountLoginInnerHandler handler;

    private DynamicAccountLoginInnerClickTwo(DynamicAccountLoginInnerHandler dynamicAccountLoginInnerHandler) {
        this.handler = dynamicAccountLoginInnerHandler;
    }

    public static View.OnClickListener create(DynamicAccountLoginInnerHandler dynamicAccountLoginInnerHandler) {
        return new DynamicAccountLoginInnerClickTwo(dynamicAccountLoginInnerHandler);
    }

    @Override
    public void onClick(View view) {
        DynamicAccountLoginInnerHandler.handleSecondClick(this.handler, view);
    }
}
