package com.meituan.android.contacts.model.bean;

import java.io.Serializable;

/**
 * One field of a common-info form: its key, the label shown, whether it must be filled, and the
 * value entered.
 */
public class FieldValue implements Serializable {
    public String key;
    public String label;
    public boolean required;
    public String value;

    public FieldValue(String key, String label, boolean required) {
        this.key = key;
        this.label = label;
        this.required = required;
    }
}
