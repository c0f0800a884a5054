/*
 * A fragment that shows one fixed layout and, when not nested inside another fragment, keeps its
 * instance across configuration changes. Its loading, verification, reset and process-start hooks
 * are all empty, so it does nothing with any event the base class forwards to it.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class RetainFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects retaining a fragment nested in another fragment, so retention is
        // requested only for fragments without a parent.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    protected int getFragmentType() {
        return 0;
    }

    @Override
    String getFragmentTag() {
        // The fully qualified class name gives every instance the same tag.
        return RetainFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(com.meituan.android.yoda.Layouts.yoda_retain_layout, container, false);
    }

    @Override
    protected void onLoadingChanged(boolean isLoading) {

    }

    @Override
    protected void onVerifyError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {

    }

    @Override
    protected void onVerifyMessage(String requestCode, String message) {

    }

    @Override
    protected void onVerifyResult(String requestCode, int verifyResult, @Nullable Bundle data) {

    }

    @Override
    protected void onVerifySuccess(String requestCode, int result, @Nullable Bundle data) {

    }

    @Override
    void onReset() {

    }

    @Override
    protected void onProcessStart(String requestCode) {

    }
}
