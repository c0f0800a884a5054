/*
 * Per-category page settings; both getters return null unless a subclass overrides them.
 */
package com.meituan.android.contacts.config;

import com.sankuai.model.NoProguard;

@NoProguard
public class PageConfig {

    public KeyboardConfig getKeyboardConfig() {
        return null;
    }

    public FieldConfig getFieldConfig() {
        return null;
    }

}
