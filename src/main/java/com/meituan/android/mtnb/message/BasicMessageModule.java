/*
 * Declares the basic message module. onInit binds the JS names subscribe, unsubscribe and publish
 * to their command classes, and the getters return the module name, business name and version.
 */
package com.meituan.android.mtnb.message;

import com.meituan.android.mtnb.JsAbstractModule;

public class BasicMessageModule extends JsAbstractModule{

    public BasicMessageModule() throws Exception {
    }

    @Override
    protected void onInit() throws Exception {
        addCommand("subscribe", SubscribeCommand.class);
        addCommand("unsubscribe", UnSubscribeMessageCommand.class);
        addCommand("publish", PublishCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "message";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }
}
