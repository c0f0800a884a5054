package com.dianping.picassoclient;

import com.meituan.overseamerchant.R;

/**
 * View ids of the Picasso cache debug screens.
 */
public final class ResIds {
    public static final int searchEdit = R.id.picasso_debug_search;
    public static final int cacheList = R.id.picasso_debug_cache_list;
    public static final int clearBtn = R.id.picasso_debug_clear;
    public static final int contentText = R.id.picasso_debug_content;
    public static final int deleteBtn = R.id.picasso_debug_delete;
    public static final int updateBtn = R.id.picasso_debug_update;

    private ResIds() {
    }
}
