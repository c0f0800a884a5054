package com.sankuai.android.favorite.rx.listener;

/**
 * Implemented by fragments that react to the host's menu action.
 */
public interface ReloadListener {
    void onReload();
}
