/*
 * Collects a merchant account name as the first step of password recovery and asks
 * SendSmsPresenter to send an SMS code for it. The typed name is stored on the host
 * EPassportFindPasswordActivity before the request, so later steps such as VerifyCodeFragment can
 * read it back. The presenter answers through the SendSmsView callbacks. On success the fragment
 * calls onClose on the host, if the host implements ViewLifecycle. launchType arrives in the
 * arguments bundle and only selects the page ID and label reported to StatTracker on create, start
 * and stop.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.InputClearText;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.ForgotTrackHelper;
import com.meituan.epassport.manage.forgot.contract.SendSmsView;
import com.meituan.epassport.manage.forgot.presenter.SendSmsPresenter;

public class MerchantAccountFragment extends ProgressFragment implements SendSmsView {

    /**
     * Defaults to 1. onCreate replaces it with the "launch_type" argument, which also falls back
     * to 1 when the key is absent.
     */
    private int launchType = 1;
    private InputClearText accountInput;
    private Button nextButton;
    private ViewLifecycle callback;
    private SendSmsPresenter presenter;

    /**
     * Empty input stops here with a toast and sends no request. Any non-empty text passes, even
     * text that is only spaces, since TextUtils.isEmpty checks only for null or zero length.
     */
    private void onNextClick(View v) {
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getContext(), I18nUtils.getText("ep_sdk_please_enter_merchant_account", getString(StringRes2.stringPleaseEnterMerchantAccount)));
            return;
        }

        // Stored before the request, so the name is already on the activity when the presenter
        // replies. VerifyCodeFragment later reads it with getAccountName.
        EPassportFindPasswordActivity.setAccountName(getActivity(), account);
        presenter.requestSmsCode(account);
    }

    /**
     * Use this factory rather than the constructor. The launch type travels in the arguments
     * bundle, which the framework keeps when it recreates the fragment, and onCreate reads it from
     * there.
     */
    public static MerchantAccountFragment newInstance(int launchType) {
        MerchantAccountFragment fragment = new MerchantAccountFragment();
        Bundle args = new Bundle();
        args.putInt("launch_type", launchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onSendSmsSuccess() {
        // callback is null when the host does not implement ViewLifecycle; a successful send then
        // leaves the page as it is.
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onSendSmsError(Throwable e) {
        handleError(e);
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing ViewLifecycle is kept; any other context leaves callback null.
        if (context instanceof ViewLifecycle) {
            callback = (ViewLifecycle) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchType = getArguments().getInt("launch_type", 1);
        }
        // Created once per fragment instance here and released in onDestroy.
        presenter = new SendSmsPresenter(this);
        // The second argument 0 selects this step's page ID; VerifyCodeFragment passes 1 for its
        // own step.
        StatTracker.reportPageInfo(ForgotTrackHelper.getPageId(launchType, 0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layoutMerchantAccount, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check because presenter is only assigned in onCreate.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart(ForgotTrackHelper.getPageId(launchType, 0),
                ForgotTrackHelper.getPageLabel(launchType, 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        StatTracker.reportPageEnd(ForgotTrackHelper.getPageId(launchType, 0),
                ForgotTrackHelper.getPageLabel(launchType, 0));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView accountText = view.findViewById(ViewIds.viewIdMerchantAccountLabel);
        accountText.setText(I18nUtils.getText("ep_sdk_merchant_account", ResourceUtils.getString
                (StringRes2.stringMerchantAccount)));

        accountInput = view.findViewById(ViewIds.viewIdMerchantAccountInput);
        accountInput.setHint(I18nUtils.getText("ep_sdk_please_enter_merchant_account",
                ResourceUtils.getString(StringRes2.stringPleaseEnterMerchantAccount)));

        nextButton = view.findViewById(ViewIds.viewIdNextButton);
        nextButton.setText(I18nUtils.getText("ep_sdk_next_step", ResourceUtils.getString(StringRes2.stringNextStep)));
        nextButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
        nextButton.setOnClickListener(this::onNextClick);

        // Registers the account input with a StateBinder bound to the next button, which links the
        // button's state to that input.
        new StateBinder().bind(accountInput).bindView(nextButton);
    }
}
