/*
 * Base for full-screen, untitled, transparent dialog fragments that hand a result of type U to a
 * Callback2 and drive the inherited loading dialog. The window is configured in onActivityCreated,
 * the callback is dropped in onDestroy so no result reaches the caller afterwards, and in onStop a
 * dialog that still reports showing has its decor view set visible again.
 */
package com.meituan.epassport.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class DialogFragmentBase<T, U> extends BaseFragment implements BaseView<T> {

    protected Callback2<U> callback;

    public void setCallback(Callback2<U> callback2) {
        this.callback = callback2;
    }

    /**
     * Both loading methods use the helper built in onViewCreated, so calling them before the view
     * exists throws a NullPointerException.
     */
    @Override
    public void hideLoading() {
        loadingHelper.setLoading(false);
    }

    public void showLoading() {
        loadingHelper.setLoading(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onActivityCreated, because that call sets
        // the dialog's content view and requestFeature fails once content has been added.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The window may be null here; the catch keeps any such exception from leaving onStop.
        try {
            if (getDialog() != null && getDialog().isShowing()) {
                getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface Callback2<U> {
        void onResult(U u);
    }
}
