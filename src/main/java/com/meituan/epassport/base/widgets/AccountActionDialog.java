/*
 * Builds a bottom-anchored, full-width dialog with three text actions: forget password, forget
 * account, and cancel. onCreate inflates the layout, then initViews finds and labels the three
 * views and wires their clicks, then setupWindow sizes the window. Each forget action first asks
 * the optional AccountActionListener whether to intercept. If nothing intercepts, it starts the
 * account manager's find-password flow with mode 1 or 2. Every action ends by dismissing the
 * dialog.
 */
package com.meituan.epassport.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ViewUtils;

public class AccountActionDialog extends Dialog {

    private TextView forgetPasswordView;
    private TextView forgetAccountView;
    private TextView cancelView;
    /**
     * Optional and may stay null. A null listener means neither forget action is ever intercepted.
     */
    private AccountActionListener actionListener;

    public interface AccountActionListener {
        /**
         * 拦截忘记密码的跳转.
         *
         * @return true表示拦截，false表示不拦截.
         */
        boolean interceptForgetPassword();

        /**
         * 拦截忘记账号的跳转.
         *
         * @return true表示拦截，false表示不拦截.
         */
        boolean interceptForgetAccount();
    }

    public AccountActionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after initViews has assigned the three views, otherwise the setOnClickListener
     * calls hit null fields.
     */
    private void bindListeners() {
        forgetPasswordView.setOnClickListener(view -> onForgetPasswordClick(view));
        forgetAccountView.setOnClickListener(view -> onForgetAccountClick(view));
        cancelView.setOnClickListener(view -> onCancelClick(view));
    }

    private void initViews(View rootView) {
        forgetPasswordView = rootView.findViewById(IdRes2.tv_forget_password);
        // Each label text comes from I18nUtils using a key, with the bundled string resource
        // passed alongside it.
        forgetPasswordView.setText(I18nUtils.getText("ep_sdk_forget_password",
                ResourceUtils.getString(StringRes2.forget_password)));

        forgetAccountView = rootView.findViewById(IdRes2.tv_forget_account);
        forgetAccountView.setText(I18nUtils.getText("ep_sdk_forget_account_and_password",
                ResourceUtils.getString(StringRes2.forget_account_and_password)));

        cancelView = rootView.findViewById(IdRes2.tv_cancel);
        cancelView.setText(I18nUtils.getText("ep_sdk_cancel",
                ResourceUtils.getString(StringRes2.cancel)));

        bindListeners();
    }

    /**
     * If no FragmentActivity can be resolved from the clicked view, it returns early and the
     * dialog stays open. Otherwise it starts the flow unless intercepted, and then always
     * dismisses.
     */
    private void onForgetPasswordClick(View view) {
        FragmentActivity activity = ViewUtils.getActivity(view);
        if (activity == null) {
            return;
        }

        // A listener returning true suppresses the built-in flow, but the dialog is still
        // dismissed below.
        if (actionListener == null || !actionListener.interceptForgetPassword()) {
            AccountManagerHolder.getAccountManager().startFindPassword(activity, 1);
        }

        dismissSafely();
    }

    private void onForgetAccountClick(View view) {
        FragmentActivity activity = ViewUtils.getActivity(view);
        if (activity == null) {
            return;
        }
        if (actionListener == null || !actionListener.interceptForgetAccount()) {
            // Uses the same startFindPassword entry point as the password action, told apart only
            // by the second argument.
            AccountManagerHolder.getAccountManager().startFindPassword(activity, 2);
        }

        dismissSafely();
    }

    private void onCancelClick(View view) {
        dismissSafely();
    }

    private void setupWindow() {
        // getWindow can be null, so the gravity and size are only applied when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The isShowing check makes repeated calls harmless, for example a click that arrives after
     * the dialog was already closed.
     */
    public void dismissSafely() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setActionListener(AccountActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Skips show when the dialog is already visible, so calling it twice does not show it twice.
     */
    public void showSafely() {
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext())
                .inflate(LayoutRes2.account_action_dialog, null);
        setContentView(rootView);
        initViews(rootView);
        setupWindow();
    }
}
