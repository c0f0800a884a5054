/*
 * Screen for changing the contact person's name. It shows the stored name, takes a new one and
 * passes it to ModifyNamePresenter when the complete button is pressed. The presenter is created
 * in onCreate and released in onDestroy. Results come back through showError and onModifySuccess,
 * which return early if the host activity is no longer valid. On success the new name has already
 * been saved locally, and the screen finishes unless the plugin state callback takes over.
 */
package com.meituan.epassport.manage.modifyname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.error.ErrorDisplayException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ManageDimens;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ModifyNameFragment extends ProgressFragment implements ModifyNameView {

    private ModifyNamePresenter presenter;

    private EPassportFormEditText nameInput;

    public static ModifyNameFragment newInstance() {
        return new ModifyNameFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ModifyNamePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentModifyName, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SimpleActionBar actionBar = view.findViewById(ViewIds.actionBar);
        actionBar.setTitle(I18nUtils.getText("ep_sdk_modify_merchant_name", ResourceUtils.getString(StringRes2.modifyMerchantTitleRes)));
        actionBar.setupBackButton();
        final TextView originalNameLabel = view.findViewById(ViewIds.originalName);
        nameInput = view.findViewById(ViewIds.nameInput);
        // The label and the edit text get the same size, read in pixels from the dimension
        // resource and applied with COMPLEX_UNIT_PX, so it is not scaled again.
        nameInput.getLabelTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ManageDimens.manageMarginDimen));
        nameInput.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ManageDimens.manageMarginDimen));
        nameInput.setContentViewHint(I18nUtils.getText("ep_sdk_040_chinese_and_english_characters", "0-40位中文、英文字符"));

        // 添加一个空白占位View
        View tempView = new View(getContext());
        // LayoutParams takes raw pixels, so the spacer at the end of the input is 30 px wide and 1
        // px tall.
        tempView.setLayoutParams(new ViewGroup.LayoutParams(30,1));
        nameInput.addEndView(tempView);

        // Shows the name AuthDataStore holds right now. The localized template receives it under
        // the key name, with the concatenated label as default text.
        final String name = AuthDataStore.getLoginName();
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", AuthDataStore.getLoginName());
        originalNameLabel.setText(I18nUtils.getFormattedText("ep_sdk_original_contact_person_name", params, ("原联系人姓名：" + name)));

        final Button completeBtn = view.findViewById(ViewIds.nameCompleteButton);
        completeBtn.setText(I18nUtils.getText("ep_sdk_complete", ResourceUtils.getString(StringRes2.completeRes)));
        completeBtn.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());

        // This listener and the throttled stream below both end in submitName. throttleFirst
        // passes only the first click of each one-second window.
        completeBtn.setOnClickListener(v -> onCompleteClick(v));
        com.jakewharton.rxbinding.view.RxView.clicks(completeBtn)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(p1 -> onThrottledClick(p1));

        new StateBinder().bind(nameInput.getEditText()).bindView(completeBtn);

    }

    private void onThrottledClick(Void aVoid) {
        submitName();
    }

    private void onCompleteClick(View view) {
        submitName();
    }

    /**
     * Only emptiness is checked here. A non-empty name goes to the presenter unchanged; an empty
     * one shows a toast and makes no request.
     */
    private void submitName() {
        if (!TextUtils.isEmpty(nameInput.getText())) {
            presenter.updateContactName(nameInput.getText());
        } else {
            showToast(I18nUtils.getText("ep_sdk_new_contact_name_cannot_be_empty", "新联系人姓名不可为空"));
        }
    }

    /**
     * The plugin state callback's onFailure sees the mapped exception first and ends the handling
     * by returning true. Otherwise a custom message, if present, is toasted.
     */
    @Override
    public void showError(Throwable cause) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        ErrorDisplayException exception = ErrorHandler.getInstance().handle(cause);
        if (PluginCallbacks.getStateCallback().onFailure(getActivity(), exception)) {
            return;
        }
        if (exception != null && exception.isCustomMessage()) {
            showToast(exception.getUserMessage());
        }
    }

    /**
     * The presenter calls hideLoading at request start and showLoading on either outcome. These
     * pass true and false respectively to ProgressFragment.showLoading.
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
     * Runs after the presenter has saved the name. If the state callback's onRetry returns true,
     * the callback owns what follows; otherwise a toast confirms the change and the host activity
     * finishes.
     */
    @Override
    public void onModifySuccess() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }

        if (PluginCallbacks.getStateCallback().onRetry(getActivity())) {
            return;
        }
        showToast(I18nUtils.getText("ep_sdk_modify_username_successfully", ResourceUtils.getString(StringRes2.modifyUsernameSuccessRes)));
        getActivity().finish();
    }

}
