/*
 * Click handler that holds only a LoginPageHandler. Each click passes that handler and the clicked
 * view to a static LoginPageHandler routine.
 */
package com.meituan.passport;

import android.view.View;

final class FirstButtonClickListener implements View.OnClickListener {
    private final LoginPageHandler holder;

    private FirstButtonClickListener(LoginPageHandler loginPageHandler) {
        this.holder = loginPageHandler;
    }

    public static View.OnClickListener create(LoginPageHandler loginPageHandler) {
        return new FirstButtonClickListener(loginPageHandler);
    }

    @Override
    public void onClick(View view) {
        LoginPageHandler.access$3100(this.holder, view);
    }
}
