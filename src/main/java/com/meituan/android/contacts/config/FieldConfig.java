package com.meituan.android.contacts.config;

import com.sankuai.model.NoProguard;

/**
 * Declares no members. It is the type returned by PageConfig.getFieldConfig.
 */
@NoProguard
public class FieldConfig {
}
