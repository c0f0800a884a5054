// Stand-in for the MSI SDK's ApiRequest: one parsed call, its container and where its answer goes.
package com.meituan.msi.api;

import com.google.gson.JsonElement;
import com.meituan.msi.MsiEngine;

public class ApiRequest {
    private final String name;
    private final String source;
    private final JsonElement args;
    private MsiEngine.ContainerContext containerContext;
    private ApiCallback<String> apiCallback;

    public ApiRequest(String name, String source, JsonElement args) {
        this.name = name;
        this.source = source;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public JsonElement getArgs() {
        return args;
    }

    public MsiEngine.ContainerContext getContainerContext() {
        return containerContext;
    }

    public void setContainerContext(MsiEngine.ContainerContext containerContext) {
        this.containerContext = containerContext;
    }

    public ApiCallback<String> getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback<String> apiCallback) {
        this.apiCallback = apiCallback;
    }
}
