package com.meituan.epassport.base.login.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Request model of sending a login code to a phone.
 */
public class SmsInfo {

    private final int interCode;
    private final String mobile;

    private SmsInfo(int interCode, String mobile) {
        this.interCode = interCode;
        this.mobile = mobile;
    }

    public static SmsInfo createInfo(int interCode, String mobile) {
        return new SmsInfo(interCode, mobile);
    }

    public Map<String, String> createPostMap() {
        Map<String, String> result = new HashMap<>();
        result.put("interCode", String.valueOf(interCode));
        result.put("mobile", mobile);
        return result;
    }
}
