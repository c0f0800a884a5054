package com.meituan.android.base.abtestsupport;

import java.io.Serializable;

/**
 * An A/B test that the client declares: its key, a title to show and the strategies it may take.
 */
public class ABTestBean implements Serializable {
    private String key;
    private String title;
    private String[] values;

    public ABTestBean(String key, String title, String[] values) {
        this.key = key;
        this.title = title;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String[] getValues() {
        return values;
    }
}
