/*
 * Binds a LoginActivityHandler and a LoginPage into one View.OnClickListener, so a click reaches
 * handleLoginClick along with the page it was registered for.
 */
package com.meituan.passport;

import android.view.View;
import com.meituan.passport.login.LoginPage;

final class LoginPresenterClickListener implements View.OnClickListener {
    private final LoginPage presenter;
    private final LoginActivityHandler handler;

    private LoginPresenterClickListener(LoginActivityHandler handler, LoginPage presenter) {
        this.handler = handler;
        this.presenter = presenter;
    }

    /**
     * The handler comes first here, matching the order handleLoginClick takes them in.
     */
    public static View.OnClickListener create(LoginActivityHandler handler, LoginPage presenter) {
        return new LoginPresenterClickListener(handler, presenter);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The handler, the page and the clicked view are all passed through unchanged.
        LoginActivityHandler.handleLoginClick(this.handler, this.presenter, view);
    }
}
