/*
 * Screen where the user confirms the legal person's name and enters an ID number, then submits
 * them for verification. Views are bound in onViewCreated, with the name prefilled from
 * FindAccountViewModelHelper. Clicks pass through one-second throttles, and submit hands non-empty
 * input to FaceVerifyPresenter. The presenter calls back into popFragment to advance through the
 * host's StepNavigator, and into showLoading or hideLoading for the progress state.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;
import com.meituan.epassport.manage.customerv2.weight.LegalPersonNameView;

import java.util.concurrent.TimeUnit;

/**
 * 法人身份验证界面
 */
public class LegalPersonVerifyFragment extends ProgressFragment implements FaceVerifyView{
    private CustomerFormEditText idNumberInput;
    private LegalPersonNameView legalPersonNameView;
    private TextView cancelButton;
    private TextView submitButton;

    private StepNavigator stepNavigator;
    private FaceVerifyPresenter presenter;

    private String idNumber;
    private String legalPersonName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StepNavigator, otherwise this cast throws
        // ClassCastException on attach.
        stepNavigator = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists. The presenter reads the activity through
        // getFragmentActivity, which is null while detached.
        presenter = new FaceVerifyPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.legalPersonVerifyFragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires an impression event each time the fragment starts, including when it becomes
        // visible again.
        CustomerTrackUtils.trackImpression(getFragmentActivity(), "c_merchant_040rjogi", "c_merchant_040rjogi",
                "b_merchant_d0r738za_mv");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Listeners are bound after the views, since they subscribe to the buttons and inputs that
        // bindViews looks up.
        bindListeners();
    }

    private void bindListeners() {
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // sends one request.
        com.jakewharton.rxbinding.view.RxView.clicks(cancelButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onCancelClick);
        com.jakewharton.rxbinding.view.RxView.clicks(submitButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onSubmitClick);
        // Links both edit texts to the submit button through StateBinder.
        new StateBinder()
                .bind(legalPersonNameView.getEditText())
                .bind(idNumberInput.getEditText())
                .bindView(submitButton);
    }

    private void bindViews(View view) {
        idNumberInput = (CustomerFormEditText) view.findViewById(ViewIds.idNumberInput);
        legalPersonNameView = (LegalPersonNameView) view.findViewById(ViewIds.legalPersonName);
        cancelButton = (TextView) view.findViewById(ViewIds.cancelButton);
        submitButton = (TextView) view.findViewById(ViewIds.submitButton);
        // Prefills the name from data stored on the activity; onSubmitClick reads it back with
        // getName.
        legalPersonNameView.setName(FindAccountViewModelHelper.getLegalPersonName(getFragmentActivity()));
    }

    private void onCancelClick(Void aVoid) {
        if (stepNavigator != null) {
            stepNavigator.goBack();
        }
    }

    private void onSubmitClick(Void aVoid) {
        idNumber = idNumberInput.getText();
        legalPersonName = legalPersonNameView.getName();
        // Either field empty stops here with a toast and sends no request.
        if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(legalPersonName)) {
            ToastUtils.show(getContext(), getString(StringRes2.verifyInfoEmptyTip));
            return;
        }
        presenter.checkLegalPerson(legalPersonName, idNumber);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void popFragment() {
        // Without a navigator nothing happens, including the back-stack pop.
        if (stepNavigator != null) {
            stepNavigator.goNext();
            // goNext runs first; the pop is skipped once the fragment manager is destroyed.
            if (!getFragmentManager().isDestroyed()) {
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void showLoading() {
        // Passes false to ProgressFragment's showLoading, while hideLoading below passes true.
        this.showLoading(false);
    }

    @Override
    public void hideLoading() {
        this.showLoading(true);
    }
}
