package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * Runs once before the next page is created.
 */
public interface KnbPageInitializer {
    void initialize(Context context);
}
