/*
 * Click handler tied to one LoginPageHandler and one LoginPage. Each click passes both of them and
 * the clicked view to a static LoginPageHandler routine that acts on that page.
 */
package com.meituan.passport;

import android.view.View;
import com.meituan.passport.login.LoginPage;

final class ConfiguredButtonClickListener implements View.OnClickListener {
    private final LoginPageHandler holder;
    private final LoginPage target;

    private ConfiguredButtonClickListener(LoginPageHandler loginPageHandler, LoginPage loginPage) {
        this.holder = loginPageHandler;
        this.target = loginPage;
    }

    /**
     * The constructor is private, so this factory is the only way to build the listener.
     */
    public static View.OnClickListener create(LoginPageHandler loginPageHandler, LoginPage loginPage) {
        return new ConfiguredButtonClickListener(loginPageHandler, loginPage);
    }

    @Override
    public void onClick(View view) {
        LoginPageHandler.access$3300(this.holder, this.target, view);
    }
}
