// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// one message a page sends: business.module.method, its data and its callback id.
package com.meituan.android.interfaces;

public class JsMessage {
    private String businessName;
    private String moduleName;
    private String methodName;
    private String data;
    private String callbackId;

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
