package com.meituan.android.mtnb.system;

import com.meituan.android.mtnb.JsAbstractModule;

public class BasicSystemModule extends JsAbstractModule {
    public BasicSystemModule() throws Exception {
        super();
    }

    @Override
    protected void onInit() throws Exception {
        addCommand("isInstalledApp", AppInstalledCommand.class);
        addCommand("alert", AlertCommand.class);
        addCommand("confirm", ConfirmCommand.class);
        addCommand("prompt", PromptCommand.class);
        addCommand("sendSMS", SendSMSCommand.class);
        addCommand("getContactList", GetContactsCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "system";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "1.0";
    }
}
