/*
 * Dialog that forces a weak-password change. It sends the original and new passwords through
 * ModifyPasswordPresenter and gets the outcome back in showData. The presenter is created in
 * onCreate, views are found in onCreateView, and listeners are bound in onViewCreated, so the
 * fields they touch already exist. onPause cancels in-flight requests and onDestroy detaches the
 * presenter, in that order. On success the stored token model has its need-change flag cleared and
 * is handed to the callback; backing out logs the account out instead.
 */
package com.meituan.epassport.manage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.DialogFragmentBase;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.extra.EditTextFilters;
import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;

public class EPassportModifyPasswordFragment extends DialogFragmentBase<EPassportApiResponse<NormalResponse>, TokenBaseModel> {

    private SimpleActionBar actionBar;
    private ModifyPasswordPresenter presenter;

    private EditText originalPasswordInput;
    private EditText newPasswordInput;
    private Button completeButton;

    /**
     * Bound to the action bar's navigation button, so leaving the dialog logs the account out
     * rather than skipping the change. The dialog closes whether logout succeeds or fails, and
     * only success shows the forced-logout toast. Without an activity, nothing happens.
     */
    private void logoutAndExit(View view) {
        if (getActivity() == null) {
            return;
        }
        EPassportSdkManager.logout(getActivity(), new LogoutCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_this_account_has_been_forced_to_log_out", ResourceUtils.getString(StringRes2.accountForcedLogout)));
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(String msg) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * If either field is empty, nothing is sent and no message is shown. Otherwise the presenter
     * shows loading, then either calls back into showData or shows its own error toast.
     */
    private void submitPasswordChange(View view) {
        String oldPassword = originalPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            return;
        }
        presenter.changePassword(oldPassword, newPassword);
    }

    private void bindListeners() {
        actionBar.setupBackButton();
        actionBar.setNavigationOnClickListener(this::logoutAndExit);

        completeButton.setOnClickListener(this::submitPasswordChange);
    }

    @Override
    public void showData(EPassportApiResponse<NormalResponse> data) {
        if (!KeyboardUtils.isActivityAlive(this)) {
            return;
        }

        // Without a callback no one can receive the updated token model. The dialog closes and
        // shows the failure text whatever data holds.
        if (callback == null) {
            dismissAllowingStateLoss();
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_modify_weak_password_failed", "修改弱密码失败"), completeButton);
            return;
        }

        if (data != null && data.isSuccess()) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_modify_password_success", "修改密码成功"), completeButton);
            // The token model is rebuilt from AuthDataStore, its needChangePassword flag is
            // cleared, and it is saved back before the callback gets it, so later reads of the
            // store see the change.
            TokenBaseModel accountInfo = AuthDataStore.buildTokenModel();
            accountInfo.getNeedChange().setNeedChangePassword(false);
            AuthDataStore.saveTokenModel(accountInfo);
            callback.onResult(accountInfo);
            dismissAllowingStateLoss();
        } else {
            // getStatusMessage receives the localized failure text as an argument. With no
            // response at all, that text is shown directly.
            if (data != null)
                ToastUtils.show(getContext(), data.getStatusMessage(I18nUtils.getText("ep_sdk_modify_weak_password_failed", "修改弱密码失败")), completeButton);
            else
                ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_modify_weak_password_failed", "修改弱密码失败"), completeButton);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ModifyPasswordPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.modifyWeakPasswordDialog, container, false);
        originalPasswordInput = (EditText) layout.findViewById(ViewIds.originalPasswordInput);
        newPasswordInput = (EditText) layout.findViewById(ViewIds.newPasswordInput);
        completeButton = (Button) layout.findViewById(ViewIds.completeButton);

        actionBar = (SimpleActionBar) layout.findViewById(ViewIds.actionBar);
        // Every label goes through I18nUtils.getText, with the key first and the bundled string
        // resource as the fallback.
        actionBar.setTitle(I18nUtils.getText("ep_sdk_modify_password", ResourceUtils.getString(StringRes2.modifyPassword)));

        TextView strongPasswordTipsText = (TextView) layout.findViewById(ViewIds.passwordTipsText);
        // A non-zero password rule type adds the EditTextFilters input filters to the new-password
        // field, with 16 as their argument. Rule type 0 leaves the field unfiltered.
        if (EPassportHolder.INSTANCE.getConfig().getPasswordRuleType() != 0) {
            EditTextFilters.setupInputFilters(newPasswordInput, 16);
        }
        strongPasswordTipsText.setText(I18nUtils.getText("ep_sdk_password_too_simple_there", ResourceUtils.getString(StringRes2.passwordTooSimple)));
        strongPasswordTipsText.setVisibility(View.VISIBLE);

        TextView originalPasswordTips = layout.findViewById(ViewIds.originalPasswordLabel);
        originalPasswordTips.setText(I18nUtils.getText("ep_sdk_original_password", ResourceUtils.getString(StringRes2.originalPassword)));
        originalPasswordInput.setHint(I18nUtils.getText("ep_sdk_please_enter_original_password", ResourceUtils.getString(StringRes2.enterOriginalPassword)));

        TextView newPasswordTips = layout.findViewById(ViewIds.newPasswordLabel);
        newPasswordTips.setText(I18nUtils.getText("ep_sdk_new_password", ResourceUtils.getString(StringRes2.newPassword)));
        newPasswordInput.setHint(I18nUtils.getText("ep_sdk_number_digits_must_contain_numbers_and_letters", ResourceUtils.getString(StringRes2.passwordRuleHint)));

        completeButton.setText(I18nUtils.getText("ep_sdk_complete", ResourceUtils.getString(StringRes2.complete)));

        TextView modifyPasswordTips = layout.findViewById(ViewIds.modifyPasswordTipsText);
        modifyPasswordTips.setText(I18nUtils.getText("ep_sdk_inform_all_users_of_the_modified_password", ResourceUtils.getString(StringRes2.informUsersOfModifiedPassword)));

        // Making the root focusable and requesting focus keeps the initial focus off the two
        // password fields.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Runs before onDestroy, while the presenter still holds its view, because releaseRequests
     * calls hideLoading on it.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.releaseRequests();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
    }
}
