/*
 * Registers the five commands of the "core" module of the "basic" business, version 0.0.1, under
 * their JS method names. Subclasses choose which command class serves "webviewInit".
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

public abstract class AbstractNativeCoreModule extends JsAbstractModule {

    /**
     * 核心命令对象模块构造。
     * @throws Exception 命令构造错误时抛出异常
     */
    public AbstractNativeCoreModule() throws Exception {
    }

    @Override
    protected void onInit() throws Exception {
        // "init" maps to the authentication check, while page setup is registered separately under
        // "webviewInit".
        addCommand("init", CheckAuthenticationCommand.class);
        addCommand("delay", DelayCommand.class);
        addCommand("webviewInit", getInitWebviewCommandClass());
        addCommand("getUA", GetUACommand.class);
        addCommand("checkVersion", CheckVersionCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "core";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }

    /**
     * Called from onInit, so it must return a usable command class when the module is first set
     * up.
     */
    protected abstract Class<? extends JsNativeCommand> getInitWebviewCommandClass();
}
