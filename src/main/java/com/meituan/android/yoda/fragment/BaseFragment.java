package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Base of the captcha SDK's pages: the hooks each page answers while a verification runs.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getFragmentType();

    abstract String getFragmentTag();

    protected abstract void onLoadingChanged(boolean isLoading);

    protected abstract void onVerifyError(String requestCode, Error error);

    protected abstract void onVerifyMessage(String requestCode, String message);

    protected abstract void onVerifyResult(String requestCode, int verifyResult, @Nullable Bundle data);

    protected abstract void onVerifySuccess(String requestCode, int result, @Nullable Bundle data);

    abstract void onReset();

    protected abstract void onProcessStart(String requestCode);
}
