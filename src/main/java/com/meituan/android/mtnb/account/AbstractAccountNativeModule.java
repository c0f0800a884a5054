/*
 * Registers the account module's three commands, login, logout and getUserInfo, under the name
 * "account"; subclasses choose the login and logout command classes, while getUserInfo is always
 * GetUserInfoCommand.
 */
package com.meituan.android.mtnb.account;

import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

public abstract class AbstractAccountNativeModule extends JsAbstractModule{
    public AbstractAccountNativeModule() throws Exception {
    }

    @Override
    protected void onInit() throws Exception {
        addCommand("login", getLoginCommandClass());
        addCommand("logout", getLogoutCommandClass());
        addCommand("getUserInfo", GetUserInfoCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "account";
    }

    protected abstract Class<? extends JsNativeCommand> getLoginCommandClass();

    protected abstract Class<? extends JsNativeCommand> getLogoutCommandClass();
}
