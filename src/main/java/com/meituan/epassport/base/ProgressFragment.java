/*
 * Fragment base that owns a loading dialog, shows toasts and error messages, and swallows touches
 * on its root view. onViewCreated attaches the touch listener and builds the dialog, showLoading
 * shows or hides it, and onDestroyView hides it so it does not outlive the view. handleError
 * passes a throwable to ErrorHandler and shows a toast only for errors that carry a custom user
 * message.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.epassport.base.error.ErrorDisplayException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ToastUtils;

public class ProgressFragment extends Fragment implements View.OnTouchListener {

    private ProgressDialog progressDialog;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(I18nUtils.getText("ep_sdk_loading", getString(StringRes2.loading)));
    }

    public void handleError(Throwable throwable) {
        ErrorDisplayException errorDisplayException = ErrorHandler.getInstance().handle(throwable);
        // A null result, or one without a custom message, leads to no toast here.
        if (errorDisplayException != null && errorDisplayException.isCustomMessage()) {
            showToast(errorDisplayException.getUserMessage());
        }
    }

    /**
     * 显示loading or 取消
     */
    public synchronized void showLoading(final boolean show) {
        // Call only after onViewCreated has created the dialog. Showing is skipped for a detached
        // or finishing activity.
        if (!show || (getActivity() != null && !getActivity().isFinishing())) {
            if (show && !progressDialog.isShowing()) {
                progressDialog.show();
            } else if (!show && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void showToast(String message) {
        // A detached fragment has no context, so the toast is dropped instead of failing.
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), message);
    }

    public void showToastRes(@StringRes int messageRes) {
        if (getContext() == null) {
            return;
        }
        ToastUtils.show(getContext(), getString(messageRes));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showLoading(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches on empty areas do not
        // fall through to views beneath this fragment.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
        initProgressDialog();
    }
}
