/*
 * Mirrors an ElementState onto a view's enabled flag, treating the initial state and later changes
 * the same way.
 */
package com.meituan.epassport.base.staterx;

import android.support.annotation.NonNull;
import android.view.View;

public class ViewStateListener implements StateListener {

    private final View view;

    public ViewStateListener(@NonNull View view) {
        this.view = view;
    }

    @Override
    public void onInitialState(ElementState state) {
        view.setEnabled(state == ElementState.ENABLED);
    }

    @Override
    public void onStateChanged(ElementState state) {
        view.setEnabled(state == ElementState.ENABLED);
    }
}
