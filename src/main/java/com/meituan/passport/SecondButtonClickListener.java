/*
 * Click handler that forwards each click, with its view, to the LoginPageHandler it was created
 * with. It uses a static routine separate from the one the first button listener calls.
 */
package com.meituan.passport;

import android.view.View;

final class SecondButtonClickListener implements View.OnClickListener {
    private final LoginPageHandler holder;

    private SecondButtonClickListener(LoginPageHandler loginPageHandler) {
        this.holder = loginPageHandler;
    }

    public static View.OnClickListener create(LoginPageHandler loginPageHandler) {
        return new SecondButtonClickListener(loginPageHandler);
    }

    @Override
    public void onClick(View view) {
        LoginPageHandler.access$3200(this.holder, view);
    }
}
