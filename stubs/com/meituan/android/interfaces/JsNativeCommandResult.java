// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// what a command answers; serialized with Gson for the page, innerData stays on the native side.
package com.meituan.android.interfaces;

public class JsNativeCommandResult {
    private int status;
    private Object data;
    private String handlerId;
    private transient Object innerData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public Object getInnerData() {
        return innerData;
    }

    public void setInnerData(Object innerData) {
        this.innerData = innerData;
    }
}
