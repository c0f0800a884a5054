/*
 * Routes bridge messages to commands across a list of modules and gates them on an authentication
 * flag. The constructor fills the list with the subclass hook modules and a fixed set of basic
 * modules, then creates the listener. getCommand asks each module whether it supports the message,
 * and for core.init it attaches the listener so that a passing check response sets the flag. Until
 * the flag is set, only core.init and core.webviewInit messages can yield a command. The module
 * hooks run from the base constructor, before subclass fields are initialized.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsNativeModule;
import com.meituan.android.interfaces.JsNativeModuleManager;
import com.meituan.android.mtnb.basicBusiness.core.CheckAuthenticationCommand;
import com.meituan.android.mtnb.basicBusiness.proxy.BasicProxyModule;
import com.meituan.android.mtnb.basicBusiness.webview.BasicWebviewModule;
import com.meituan.android.mtnb.fingerprint.BasicFingerprintModule;
import com.meituan.android.mtnb.media.BasicMediaModule;
import com.meituan.android.mtnb.message.BasicMessageModule;
import com.meituan.android.mtnb.network.BasicNetworkModule;
import com.meituan.android.mtnb.storage.BasicStorageModule;
import com.meituan.android.mtnb.system.BasicSystemModule;

import java.util.ArrayList;
import java.util.List;

public abstract class JsAbstractNativeModuleManager implements JsNativeModuleManager { //模块管理类

    Listener listener;
    /**
     * Order matters: getCommand keeps the command from the last module that supports a message.
     */
    List<JsNativeModule> jsNativeModuleList;

    /**
     * Set by the listener after a passing check or through setAuthentication; the listener only
     * ever sets it to true.
     */
    protected boolean isAuthentication = false;

    public boolean isAuthentication() {
        return isAuthentication;
    }

    public void setAuthentication(boolean isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    /**
     * Non-static, so it writes the flag of the enclosing manager.
     */
    class Listener implements JsNativeCommand.Listener {
        JsAbstractNativeModuleManager jsAbstractNativeModuleManager;

        Listener(JsAbstractNativeModuleManager jsAbstractNativeModuleManager) {
            this.jsAbstractNativeModuleManager = jsAbstractNativeModuleManager;
        }

        @Override
        public void onCommandResult(JsNativeCommandResult commandResult, JsMessage message) {
            if (commandResult == null) {
                return;
            }

            // Results with status 12 end here without touching the flag.
            if (commandResult.getStatus() == 12) {
                return;
            }
            CheckAuthenticationCommand.CheckAuthenticationResponse checkAuthenticationResponse = null;
            if (commandResult.getData() instanceof CheckAuthenticationCommand.CheckAuthenticationResponse) {
                checkAuthenticationResponse = (CheckAuthenticationCommand.CheckAuthenticationResponse) commandResult.getData();
            }
            if (checkAuthenticationResponse == null) {
                return;
            }
            // Only a CheckAuthenticationResponse with status 0 turns the flag on; any other status
            // leaves it unchanged, so a failed check never revokes an earlier pass.
            if (checkAuthenticationResponse.getStatus() == 0) {
                isAuthentication = true;
            }
        }
    }

    public JsAbstractNativeModuleManager() {
        jsNativeModuleList = new ArrayList<JsNativeModule>();
        appendModes();
        listener = new Listener(this);
    }

    @Override
    public List<JsNativeModule.ModuleInfo> getModuleInfo() {
        List<JsNativeModule.ModuleInfo> moduleInfoList = new ArrayList<JsNativeModule.ModuleInfo>();
        // Reports module info in registration order.
        int size = jsNativeModuleList.size();
        for (int i = 0; i < size; i++) {
            JsNativeModule tmp = jsNativeModuleList.get(i);
            if (tmp != null) {
                JsNativeModule.ModuleInfo moduleInfo = tmp.getInfo();
                moduleInfoList.add(moduleInfo);
            }
        }
        return moduleInfoList;
    }

    @Override
    public JsNativeCommand getCommand(JsMessage message) {
        JsNativeCommand jsNativeCommand = null;
        if (message == null) {
            return jsNativeCommand;
        }
        String businessName = message.getBusinessName();
        // Messages without a business name never reach a module.
        if (TextUtils.isEmpty(businessName)) {
            return jsNativeCommand;
        }

        //未通过校验时只允许执行core.init和core.webviewInit
        boolean hasInitWebview = isInitWebview(message);
        boolean hasInitCoreInit = isCoreInit(message);
        boolean hasAuthentication = isAuthentication;
        // E.g. before authentication, module "core" with method "init" passes, while the same
        // module with any other method returns null here; names compare without case.
        if (!hasInitWebview && !hasInitCoreInit && !hasAuthentication) {
            return jsNativeCommand;
        }

        int size = jsNativeModuleList.size();
        for (int i = 0; i < size; i++) {
            JsNativeModule tmp = jsNativeModuleList.get(i);
            // The loop does not stop at the first match, so a later module supporting the same
            // message replaces an earlier module's command.
            if (tmp != null && tmp.isSupport(message)) {
                jsNativeCommand = tmp.getCommand(message);
            }
        }
        if (jsNativeCommand == null) {
            return jsNativeCommand;
        }
        if (isCoreInit(message)) {
            // Only core.init commands get the listener, so only their results can set the flag.
            jsNativeCommand.addListener(listener);
        }
        return jsNativeCommand;
    }

    @Override
    public void addModule(JsNativeModule module) {
        if (module != null) {
            jsNativeModuleList.add(module);
        }
    }

    private boolean isCoreInit(JsMessage message) {
        return "core".equalsIgnoreCase(message.getModuleName()) && "init".equalsIgnoreCase(message.getMethodName());
    }

    private boolean isInitWebview(JsMessage message) {
        return "core".equalsIgnoreCase(message.getModuleName()) && "webviewInit".equalsIgnoreCase(message.getMethodName());
    }


    private void appendModes() {
        // Hook modules that return null are dropped by addModule.
        addModule(getCoreModule());
        addModule(getGeoModule());

        addModule(getShareModule());
        addModule(getPayModule());
        addModule(getAccountModule());
        // If one of these constructors throws, the modules after it in this block are not added
        // and the exception is only logged.
        try {
            addModule(new BasicWebviewModule());
            addModule(new BasicProxyModule());
            addModule(new BasicMediaModule());

            //基础的模块
            addModule(new BasicStorageModule());
            addModule(new BasicNetworkModule());
            addModule(new BasicSystemModule());
            addModule(new BasicFingerprintModule());
            addModule(new BasicMessageModule());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Deprecated
    protected JsNativeModule getCoreModule() {
        return null;
    }

    @Deprecated
    protected JsNativeModule getGeoModule() {
        return null;
    }

    @Deprecated
    protected JsNativeModule getShareModule() {
        return null;
    }

    @Deprecated
    protected JsNativeModule getAccountModule() {
        return null;
    }

    @Deprecated
    protected JsNativeModule getPayModule() {
        return null;
    }

}
