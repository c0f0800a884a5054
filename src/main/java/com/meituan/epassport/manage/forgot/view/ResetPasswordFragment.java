/*
 * Final step of the flow: it takes a new password and submits it through ResetPasswordPresenter,
 * and acts as the ResetPasswordView that the presenter reports back to. Launch type 1 resets with
 * the account name and ticket held in the activity's shared view model; any other type uses the
 * ticket alone. On success it sends a StatTracker event and calls onRetry on the host, which sets
 * the result and shows the closing dialog. Errors go to the inherited handleError, and a toggle
 * switches the input between visible and hidden text.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.ui.PrettyPasswordInputText;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.ForgotTrackHelper;
import com.meituan.epassport.manage.forgot.contract.ResetPasswordView;
import com.meituan.epassport.manage.forgot.presenter.ResetPasswordPresenter;

public class ResetPasswordFragment extends ProgressFragment implements ResetPasswordView {
    /**
     * Host activity. It stays null if the host does not implement ViewLifecycle, and then a
     * successful reset is not passed on.
     */
    private ViewLifecycle listener;
    private int launchType = 1;
    private PrettyPasswordInputText passwordInput;
    private ResetPasswordPresenter presenter;
    private ToggleButton visibilityToggle;

    /**
     * performClick flips the toggle's checked state and fires the listener once, so the input type
     * matches the toggle from the start instead of keeping the layout's own value.
     */
    private void bindToggle() {
        this.visibilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordFragment.this.onToggleVisibility(view);
            }
        });
        this.visibilityToggle.performClick();
    }

    public static ResetPasswordFragment newInstance(int i) {
        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", i);
        resetPasswordFragment.setArguments(bundle);
        return resetPasswordFragment;
    }

    /**
     * An empty password only shows a toast and sends nothing.
     */
    private void onSubmitClick(View view) {
        String password = this.passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_please_enter_password_number", getString(StringRes2.pleaseEnterPasswordNumber)));
        } else if (this.launchType == 1) {
            // Type 1 sends the account name stored in the view model along with the ticket; other
            // types identify the account by the ticket alone.
            this.presenter.resetPasswordByPhone(EPassportFindPasswordActivity.getAccountName(getActivity()), EPassportFindPasswordActivity.getTicket(getActivity()), password);
        } else {
            this.presenter.resetPasswordByTicket(EPassportFindPasswordActivity.getTicket(getActivity()), password);
        }
    }

    private void onToggleVisibility(View view) {
        PrettyPasswordInputText prettyPasswordInputText;
        int i;
        // 145: visible password text, 129: hidden password text
        if (this.visibilityToggle.isChecked()) {
            prettyPasswordInputText = this.passwordInput;
            i = 145;
        } else {
            prettyPasswordInputText = this.passwordInput;
            i = 129;
        }
        prettyPasswordInputText.setInputType(i);
        // Moves the cursor back to the end of the text after the input type change.
        Editable text = this.passwordInput.getText();
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void hideLoading() {
        // The no-argument showLoading and hideLoading map onto ProgressFragment's
        // showLoading(boolean), so the presenter drives the same indicator.
        showLoading(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewLifecycle) {
            this.listener = (ViewLifecycle) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.launchType = getArguments().getInt("launch_type", 1);
        }
        // Created in onCreate and released in onDestroy, so the presenter lasts for the fragment's
        // whole life rather than only its view's.
        this.presenter = new ResetPasswordPresenter(this);
        StatTracker.reportPageInfo(ForgotTrackHelper.getCid(this.launchType, 2));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragmentResetPassword, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ResetPasswordPresenter resetPasswordPresenter = this.presenter;
        if (resetPasswordPresenter != null) {
            resetPasswordPresenter.release();
        }
    }

    @Override
    public void onResetPasswordError(Throwable throwable) {
        handleError(throwable);
    }

    @Override
    public void onResetPasswordSuccess() {
        ViewLifecycle viewLifecycle = this.listener;
        if (viewLifecycle != null) {
            int i = this.launchType;
            // Only types 1 and 2 are tracked, each with its own event id.
            if (i == 1 || i == 2) {
                StatTracker.reportView(ForgotTrackHelper.getCid(i, 2), ForgotTrackHelper.getPageLabel(this.launchType, 2), this.launchType == 1 ? "b_0kxsp3ib" : "b_pjocosgo");
            }
            // onRetry reports the reset as finished, and it is called only when a host is
            // attached.
            viewLifecycle.onRetry();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart(ForgotTrackHelper.getCid(this.launchType, 2), ForgotTrackHelper.getPageLabel(this.launchType, 2));
    }

    @Override
    public void onStop() {
        super.onStop();
        StatTracker.reportPageEnd(ForgotTrackHelper.getCid(this.launchType, 2), ForgotTrackHelper.getPageLabel(this.launchType, 2));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(ViewIds.newPasswordTitle)).setText(I18nUtils.getText("ep_sdk_new_password", ResourceUtils.getString(StringRes2.newPassword)));
        ((TextView) view.findViewById(ViewIds.newPasswordTip)).setText(I18nUtils.getText("ep_sdk_new_password_setting_number_digits", ResourceUtils.getString(StringRes2.newPasswordSettingDigits)));
        PrettyPasswordInputText passwordInputText = (PrettyPasswordInputText) view.findViewById(ViewIds.passwordInput);
        this.passwordInput = passwordInputText;
        passwordInputText.setHint(I18nUtils.getText("ep_sdk_please_enter_password", ResourceUtils.getString(StringRes2.pleaseEnterPassword)));
        Button button = (Button) view.findViewById(ViewIds.confirmButton);
        button.setText(I18nUtils.getText("ep_sdk_confirm", ResourceUtils.getString(StringRes2.confirm)));
        this.visibilityToggle = (ToggleButton) view.findViewById(ViewIds.passwordToggle);
        button.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPasswordFragment.this.onSubmitClick(view);
            }
        });
        // Ties the confirm button to the password input through StateBinder.
        new StateBinder().bind(this.passwordInput).bindView(button);
        // Must come after visibilityToggle and passwordInput are found, since the toggle's first
        // click changes the input type.
        bindToggle();
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }
}
