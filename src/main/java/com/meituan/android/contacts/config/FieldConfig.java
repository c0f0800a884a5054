package com.meituan.android.contacts.config;

import com.meituan.android.contacts.model.bean.FieldValue;
import com.sankuai.model.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of an edit page, in the order shown. It is the type returned by
 * PageConfig.getFieldConfig.
 */
@NoProguard
public class FieldConfig {
    public final List<FieldValue> fields = new ArrayList<>();
}
