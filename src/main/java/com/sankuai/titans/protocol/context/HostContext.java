/*
 * Gives features the hosting Activity, service context and host service, and runs JavaScript,
 * returning its result through a ValueCallback.
 */
package com.sankuai.titans.protocol.context;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.sankuai.titans.protocol.services.HostService;
import com.sankuai.titans.protocol.utils.StateListener;

public interface HostContext {

    Activity getActivity();

    ServiceContext getServiceContext();

    void evaluateJavascript(String js, ValueCallback<String> valueCallback);

    HostService getHostService();

    void setPlugin(StateListener outLineListener);
}
