/*
 * Runs one verification step of the find-account flow. The authorize button asks the presenter for
 * a find-verify request, and that request's error channel may carry a QR payload, which is handed
 * to the mini-program helper. When the user comes back to the fragment, it checks the licence
 * result by sequence. The presenter's callbacks below chain requestFindVerify, requestELicense and
 * submitVerifyInfo in that order, and turn server error codes into a dialog, a toast or
 * navigation. The sequence and waitingResult fields carry state between the QR callback, onResume
 * and the confirmation. Account id and find category come from the activity-scoped
 * FindAccountViewModel.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.ElicenseQrCode;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramArgs;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramProxy;
import com.meituan.epassport.base.thirdparty.miniprogram.MiniProgramService;
import com.meituan.epassport.base.ui.basedialog.BaseDialog;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

import java.util.concurrent.TimeUnit;

public class ElicenseVerifyFragment extends ProgressFragment implements ElicenseVerifyView, MiniProgramArgs {

    /**
     * Created in onCreate with this fragment as its view; every server call in this step goes
     * through it and reports back to the callbacks below.
     */
    private ElicenseVerifyPresenter presenter;
    private TextView countdownView;
    private TextView secondCountdownView;
    /**
     * Holds at most one error dialog; a new code-2051 error dismisses the previous one before
     * building another.
     */
    private BaseDialog dialog;
    /**
     * Proxy built around this fragment as MiniProgramArgs; it receives the QR payload through
     * reportEvent and is released in onDestroy.
     */
    private MiniProgramService miniProgramHelper;
    /**
     * True from the moment a QR payload is handed off until the licence is confirmed or the
     * find-verify error message is shown; onResume polls only while it is set.
     */
    private boolean waitingResult = false;
    /**
     * Taken from the QR payload and used both by the licence check and by the final submission;
     * stays null until a code-2029 error with a payload arrives.
     */
    private String sequence;
    private StepNavigator listener;

    private void bindCountdownListeners() {
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // cannot start two back navigations or two find-verify requests.
        com.jakewharton.rxbinding.view.RxView.clicks(countdownView).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onFirstTick);
        com.jakewharton.rxbinding.view.RxView.clicks(secondCountdownView).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onSecondTick);
    }

    private void bindViews(View view) {
        // countdownView holds the go-back button and secondCountdownView holds the authorize
        // button.
        countdownView = (TextView) view.findViewById(ViewIds.goBackButton);
        secondCountdownView = (TextView) view.findViewById(ViewIds.authorizeButton);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    private void onFirstTick(Void param) {
        if (listener != null) {
            listener.goBack();
        }
    }

    /**
     * Starts the find-verify request with the account id and find category stored in the
     * activity's view model; any QR payload comes back through onQrCodeRequired.
     */
    private void onSecondTick(Void param) {
        //重新发起授权
        presenter.requestFindVerify(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()));
        //上报事件
        CustomerTrackUtils.trackEvent(getFragmentActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_3vm40atx_mc");
    }

    @Override
    public void onVerificationError(Throwable e) {
        // Only ServerException errors are handled; any other throwable from the licence check
        // produces no feedback.
        if (e instanceof ServerException) {
            ServerException exception = ((ServerException) e);
            int errorCode = exception.getCode();
            if (errorCode == 2051) {
                //第一步授权信息未查询出来
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }
                // The first button only closes the dialog, the second re-runs the licence check
                // with the stored sequence, and the third restarts the find-verify request exactly
                // as the authorize button does.
                dialog = new BaseDialog.Builder<>()
                        .setTitle("\u672a\u83b7\u53d6\u7535\u5b50\u8425\u4e1a\u6267\u7167\u4fe1\u606f")
                        .setMessage("\u8bf7\u786e\u8ba4\u7535\u5b50\u8425\u4e1a\u6267\u7167\u662f\u5426\u5df2\u6388\u6743\uff0c\u5982\u672a\u6388\u6743\uff0c\u8bf7\u5148\u8fdb\u884c\u6388\u6743\u64cd\u4f5c")
                        .setGravity(Gravity.CENTER_HORIZONTAL)
                        .addButton("\u53d6\u6d88", 0, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(BaseDialog dialog) {
                            }
                        })
                        .addButton("\u6211\u5df2\u6388\u6743", 0, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(BaseDialog dialog) {
                                presenter.requestELicense(sequence);
                            }
                        })
                        .addButton("\u53bb\u6388\u6743", 1, new BaseDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(BaseDialog dialog) {
                                presenter.requestFindVerify(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()));
                                CustomerTrackUtils.trackEvent(getFragmentActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_3vm40atx_mc");
                            }
                        })
                        .build();
                dialog.show(getFragmentActivity());
            } else {
                ToastUtils.show(getContext(), exception.getErrorMessage());
            }
        }
    }

    /**
     * The presenter calls hideLoading when a request is subscribed and showLoading before any
     * result callback, so showLoading(true) runs at request start and showLoading(false) at the
     * end.
     */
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
        // Precondition: the host context must implement StepNavigator, or this cast throws
        // ClassCastException.
        listener = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ElicenseVerifyPresenterImpl(this);
        this.miniProgramHelper = new MiniProgramProxy(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.elicenseVerify, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        miniProgramHelper.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the user returns, for example after leaving for the mini program: if a QR
        // payload was handed off and no result has come in yet, the licence check is polled once
        // per resume.
        if (!TextUtils.isEmpty(sequence) && waitingResult) {
            presenter.requestELicense(sequence);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //上报事件
        CustomerTrackUtils.trackImpression(getFragmentActivity(), "c_merchant_040rjogi", "c_merchant_040rjogi", "b_merchant_d9iijej7_mv");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindCountdownListeners();
    }

    @Override
    public void onQrCodeRequired(Throwable e) {
        if (e instanceof ServerException) {
            final ServerException exception = (ServerException) e;
            int errorCode = exception.getCode();
            // Code 2029 with a non-null QR payload is the only case that starts the mini-program
            // hand-off; any other server error, or 2029 without a payload, shows the message and
            // clears waitingResult.
            if (errorCode == 2029) {
                ElicenseQrCode qrCode = exception.getDataModel().getElicenseQrCode();
                if (qrCode != null) {
                    this.sequence = qrCode.getSequence();
                    waitingResult = true;
                    // waitingResult is already set at this point, so the next onResume will poll
                    // with this sequence.
                    miniProgramHelper.reportEvent(qrCode.getMiniProgramId(), qrCode.getQrCodeStr(), 0);
                    return;
                }
            }
            ToastUtils.show(getContext(), exception.getErrorMessage());
            waitingResult = false;
        }
    }

    @Override
    public void showError(Throwable e) {
        if (e instanceof ServerException) {
            ServerException exception = ((ServerException) e);
            int errorCode = exception.getCode();
            // Code 2002 from the submission moves the flow to the next step and pops this
            // fragment, but only when a navigator is attached; throwables that are not
            // ServerException are ignored.
            if (errorCode == 2002) {
                if (listener != null) {
                    listener.goNext();
                    getFragmentManager().popBackStack();
                }
            } else {
                ToastUtils.show(getContext(), exception.getErrorMessage());
            }
        }
    }

    @Override
    public void onAuthorizationConfirmed() {
        // Cleared first, so a later onResume does not poll again while the submission is running.
        waitingResult = false;
        presenter.submitVerifyInfo(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), sequence);
    }
}
