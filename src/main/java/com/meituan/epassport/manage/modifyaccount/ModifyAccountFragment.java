/*
 * Screen for changing the account's login name. It shows the masked current login, takes a new
 * one, checks it locally and hands it to ModifyAccountPresenter. The presenter is created in
 * onCreate and released in onDestroy. onViewCreated wires the views and asks the presenter for the
 * current account. Results come back through the ModifyAccountView callbacks, each of which
 * returns early when the host activity is no longer valid, and a successful change ends by
 * finishing the activity.
 */
package com.meituan.epassport.manage.modifyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.error.ErrorDisplayException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ModifyAccountFragment extends ProgressFragment implements ModifyAccountView {

    /**
     * Created in onCreate, so it already exists when onViewCreated calls loadCurrentAccount and
     * when any click arrives.
     */
    private ModifyAccountPresenter presenter;

    private EditText accountInput;
    private TextView originalAccountView;

    public static ModifyAccountFragment newInstance() {
        return new ModifyAccountFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter reads the stored login in its constructor, so it captures the login as it
        // is when this fragment is created.
        presenter = new ModifyAccountPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentModifyAccount, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the pending requests so their results are no longer delivered to this
        // fragment.
        presenter.onDestroy();
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setLoadingVisible(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SimpleActionBar actionBar = view.findViewById(ViewIds.actionBar);
        // Each text comes from I18nUtils by key, with a resource string or a literal passed as the
        // default text.
        actionBar.setTitle(I18nUtils.getText("ep_sdk_modify_account", ResourceUtils.getString(StringRes2.modifyAccountTitleRes)));
        actionBar.setupBackButton();

        originalAccountView = view.findViewById(ViewIds.originalAccount);

        accountInput = view.findViewById(ViewIds.accountInput);
        accountInput.setHint(I18nUtils.getText("ep_sdk_number_digits_letters_or_underscores", ResourceUtils.getString(StringRes2.accountHintRes)));

        TextView accountTips = view.findViewById(ViewIds.accountTips);
        accountTips.setText(I18nUtils.getText("ep_sdk_do_not_modify_username_to_phone_number", "请勿将用户名修改为手机号"));

        Button completeBtn = view.findViewById(ViewIds.completeButton);
        completeBtn.setText(I18nUtils.getText("ep_sdk_complete", ResourceUtils.getString(StringRes2.completeRes)));

        TextView tipsTextView = view.findViewById(ViewIds.informTips);
        tipsTextView.setText(I18nUtils.getText("ep_sdk_inform_all_users_of_the_modified_account", ResourceUtils.getString(StringRes2.informUsersRes)));

        // Starts loading the masked current login before the listeners are wired. The answer
        // arrives later, on the main thread, through showAccountInfo.
        presenter.loadCurrentAccount();
        // This listener and the throttled stream below both end in submitAccount.
        completeBtn.setOnClickListener(v -> onCompleteClick(v));
        // throttleFirst lets through only the first click in each one-second window: clicks at 0.0
        // s, 0.4 s and 1.2 s give two submissions, at 0.0 s and 1.2 s.
        com.jakewharton.rxbinding.view.RxView.clicks(completeBtn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(p1 -> onThrottledClick(p1));
        // Enables the complete button only while the input holds text. RxTextView emits the
        // current text on subscribe, so an empty field starts with the button disabled.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(accountInput).map(p1 -> isNotEmptyText(p1))
                .subscribe(isVisible -> completeBtn.setEnabled(isVisible));
    }

    private void onThrottledClick(Void aVoid) {
        submitAccount();
    }

    private void onCompleteClick(View view) {
        submitAccount();
    }

    private static Boolean isNotEmptyText(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence);
    }

    /**
     * The text is sent only after validateAccount passes. A rejected value shows a toast and makes
     * no request.
     */
    private void submitAccount() {
        if (validateAccount()) {
            presenter.changeLoginName(ViewUtils.getText(accountInput));
        }
    }

    /**
     * Checks for an empty field first, then applies the format rule in AccountNameValidator, so an
     * empty field gets the empty-name message rather than the format one. Each failure shows one
     * toast and returns false.
     */
    private boolean validateAccount() {
        if (TextUtils.isEmpty(ViewUtils.getText(accountInput))) {
            String account = ResourceUtils.getString(StringRes2.accountEmptyRes);
            showToast(I18nUtils.getText("ep_sdk_login_name_cannot_be_empty", account));
            return false;
        } else if (!AccountNameValidator.isValid(ViewUtils.getText(accountInput))) {
            String accountTips = ResourceUtils.getString(StringRes2.accountFormatRes);
            showToast(I18nUtils.getText("ep_sdk_the_account_should_consist_of_520_letters_numbers_or_underscores_form", accountTips));
            return false;
        }
        return true;
    }

    /**
     * Handles a failed current-account load. Unlike showError it does not consult the plugin error
     * callback, and it toasts only when the mapped exception carries a custom message; otherwise
     * nothing is shown.
     */
    @Override
    public void showAccountInfoError(Throwable cause) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        ErrorDisplayException exception = ErrorHandler.getInstance().handle(cause);
        if (exception != null && exception.isCustomMessage()) {
            showToast(exception.getUserMessage());
        }
    }

    /**
     * Handles a failed rename. The plugin error callback sees the mapped exception first and takes
     * over by returning true; only otherwise is a custom message, if any, toasted.
     */
    @Override
    public void showError(Throwable cause) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        ErrorDisplayException exception = ErrorHandler.getInstance().handle(cause);
        if (PluginCallbacks.getErrorCallback().onFailure(getActivity(), exception)) {
            return;
        }
        if (exception != null && exception.isCustomMessage()) {
            showToast(exception.getUserMessage());
        }
    }

    /**
     * The localized template receives the masked login under the key account. The default text is
     * the originalAccountRes pattern, filled by String.format with the same value.
     */
    @Override
    public void showAccountInfo(BizInfoResult info) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", info.getMaskLogin());
        originalAccountView.setText(I18nUtils.getFormattedText("ep_sdk_original_account_input", params, String.format(ResourceUtils.getString(StringRes2.originalAccountRes), info.getMaskLogin())));
    }

    /**
     * The presenter calls hideLoading when a request starts and showLoading when its result or
     * error arrives. These pass true and false respectively to ProgressFragment.showLoading.
     */
    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    /**
     * Runs after the presenter has already saved the new login locally. If the plugin callback's
     * onFinish returns true, the callback owns the exit; otherwise a toast confirms the change and
     * the host activity finishes.
     */
    @Override
    public void onModifySuccess() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (PluginCallbacks.getErrorCallback().onFinish(getActivity())) {
            return;
        }
        String accountTips = ResourceUtils.getString(StringRes2.accountModifiedRes);
        showToast(I18nUtils.getText("ep_sdk_account_has_been_modified", accountTips));
        getActivity().finish();
    }

}
