package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * A service the service loader lists for RouterManager to start with the app's context.
 */
public interface RouterInitService {
    void init(Context context);
}
