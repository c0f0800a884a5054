package com.meituan.epassport.base.login.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A login request's form, with what a verification retry adds to it.
 */
public abstract class BaseInfoNew implements Serializable {

    private final boolean secondVerify;
    private final String requestCode;
    private final String responseCode;

    public BaseInfoNew(boolean secondVerify, String requestCode, String responseCode) {
        this.secondVerify = secondVerify;
        this.requestCode = requestCode;
        this.responseCode = responseCode;
    }

    public boolean isSecondVerify() {
        return secondVerify;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public abstract Map<String, String> createPostMap();
}
