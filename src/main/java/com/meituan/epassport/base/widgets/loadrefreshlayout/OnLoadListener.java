/*
 * Callback run by LoadRefreshLayout.tryLoadMore after it marks itself loading.
 */
package com.meituan.epassport.base.widgets.loadrefreshlayout;

public interface OnLoadListener {
    /**
     * 加载更多
     */
    void onLoadMore();
}
