package com.sankuai.android.favorite.rx.listener;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts favourite lists: a list tells it when its editing mode
 * or its item count changes.
 */
public interface FragmentStateListener {
    void onFragmentVisibilityChanged(Fragment fragment, boolean visible);

    void onFragmentPageChanged(Fragment fragment, int count);
}
