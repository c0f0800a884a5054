package com.sankuai.meituan.android.knb;

import com.meituan.overseamerchant.R;

/**
 * View ids of the page layout.
 */
final class KnbViewIds {
    static final int webView = R.id.knb_web_view;

    private KnbViewIds() {
    }
}
