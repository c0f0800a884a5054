package com.sankuai.meituan.android.knb;

import com.meituan.overseamerchant.R;

/**
 * Dimension resource ids of the page layout.
 */
final class KnbDimens {
    static final int progressHeight = R.dimen.knb_progress_height;
    static final int toolbarHeight = R.dimen.knb_toolbar_height;

    private KnbDimens() {
    }
}
