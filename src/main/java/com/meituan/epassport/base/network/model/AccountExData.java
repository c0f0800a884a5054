package com.meituan.epassport.base.network.model;

/**
 * One "key: value" line shown under an account.
 */
public class AccountExData implements java.io.Serializable {

    private String tagKey;
    private String tagValue;

    public AccountExData(String tagKey, String tagValue) {
        this.tagKey = tagKey;
        this.tagValue = tagValue;
    }

    public String getTagKey() {
        return tagKey;
    }

    public String getTagValue() {
        return tagValue;
    }
}
