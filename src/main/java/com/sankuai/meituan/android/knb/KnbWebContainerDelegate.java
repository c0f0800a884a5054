package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * The page a KnbFragment hosts (page types 1 and 2).
 */
class KnbWebContainerDelegate extends KnbWebPageFragment {
    KnbWebContainerDelegate(Context context, ActivityHost activityHolder) {
        super(context, activityHolder);
    }
}
