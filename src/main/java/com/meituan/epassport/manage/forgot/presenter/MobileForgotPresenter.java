/*
 * Runs the network calls for recovering a password by mobile number: fetching the masked phone
 * number, sending an SMS code and verifying that code. Each public method builds a params map with
 * login, partType from the SDK config and partKey "0", and adds its subscription to
 * forgotSubscriptions so onDestroy can cancel pending calls. The masked-number lookup and the SMS
 * send route failures through YodaVerifier.handleRequestError, whose callback resends the same
 * params with supportYoda false. Results reach MobileVerifyView through the matching success or
 * error callback, and the find-by-account lookup comes from the superclass.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerFindByAccountPresenterImpl;
import com.meituan.epassport.manage.forgot.contract.MobileVerifyView;
import com.meituan.epassport.manage.forgot.model.PhoneInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter用于处理通过手机号的密码找回
 */
public class MobileForgotPresenter extends CustomerFindByAccountPresenterImpl {

    /**
     * Once unsubscribed, an RxJava CompositeSubscription immediately unsubscribes anything added
     * later, so this presenter cannot start calls after onDestroy.
     */
    private final CompositeSubscription forgotSubscriptions;
    /**
     * Holds the same view passed to super, typed so the mask and SMS callbacks can be reached.
     */
    private final MobileVerifyView mobileVerifyView;

    public MobileForgotPresenter(MobileVerifyView view) {
        super(view);
        forgotSubscriptions = new CompositeSubscription();
        mobileVerifyView = view;
    }

    @Override
    public void onDestroy() {
        // Cancels only the calls this class started.
        forgotSubscriptions.unsubscribe();
    }

    /**
     * 获取脱敏手机号
     */
    public void requestMaskMobile(final String account) {
        final Map<String, String> params = new HashMap<>();
        params.put("login", account);
        // partType comes from the SDK config at call time, and partKey is always "0".
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        params.put("partKey", "0");
        fetchMaskMobile(params, true);
    }

    private void fetchMaskMobile(Map<String, String> params, boolean supportYoda) {
        // onErrorResumeNext sits after observeOn, so the Yoda step runs on the main thread where
        // it can touch the view. Whatever Observable handleRequestError returns continues this
        // chain into the subscriber below. doOnSubscribe runs when subscribe is called, on the
        // caller's thread.
        forgotSubscriptions.add(ManagerApiService.getInstance().findPasswordGetMaskMobile(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> this.retryMaskMobileOnError(params, throwable))
                .doOnSubscribe(() -> toggleMaskMobileLoading(supportYoda))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<PhoneInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<PhoneInfo> response) {
                        mobileVerifyView.hideLoading();
                        // Loading is hidden either way, but onMaskMobileLoaded fires only when the
                        // response, its data and the masked number are all non-null; otherwise
                        // neither callback fires.
                        if (response != null && response.getData() != null && response.getData().getMaskMobile() != null) {
                            mobileVerifyView.onMaskMobileLoaded(response.getData().getMaskMobile());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mobileVerifyView.hideLoading();
                        mobileVerifyView.onMaskMobileError(e);
                    }
                })));
    }

    /**
     * True (first attempt) calls showLoading. False (rerun after verification) calls hideLoading.
     */
    private void toggleMaskMobileLoading(boolean supportYoda) {
        // Example: requestMaskMobile passes true, so the spinner shows; the resend after Yoda
        // passes false, so it stays hidden.
        if (supportYoda) {
            mobileVerifyView.showLoading();
        } else {
            mobileVerifyView.hideLoading();
        }
    }


    private <T> Observable<EPassportApiResponse<T>> retryMaskMobileOnError(Map<String, String> params, Throwable error) {
        // Hides the spinner before the Yoda step so it does not cover the verification UI.
        mobileVerifyView.hideLoading();
        return YodaVerifier.handleRequestError(mobileVerifyView.getFragmentActivity(), error, params, extra -> resendMaskMobile(params, extra));
    }

    private void resendMaskMobile(Map<String, String> params, Map<String, String> extras) {
        // Ignores the extras from Yoda and reruns with the original params. Passing false keeps
        // the spinner hidden on this attempt.
        fetchMaskMobile(params, false);
    }

    public void requestSmsCodeByPhone(String phone) {
        final Map<String, String> params = new HashMap<>();
        params.put("login", phone);
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        params.put("partKey", "0");
        // Same params shape as the masked-number lookup, with the phone as login.
        sendSmsCode(params, true);
    }

    private void sendSmsCode(Map<String, String> params, boolean supportYoda) {
        forgotSubscriptions.add(ManagerApiService.getInstance().findPasswordSendSms(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> this.retrySmsOnError(params, throwable))
                .doOnSubscribe(() -> toggleSmsLoading(supportYoda))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponse) {
                        // The response body is not read; any item counts as a sent code.
                        mobileVerifyView.hideLoading();
                        mobileVerifyView.onSmsSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mobileVerifyView.hideLoading();
                        mobileVerifyView.onSmsSendError(e);
                    }
                })));
    }

    private void toggleSmsLoading(boolean supportYoda) {
        if (supportYoda) {
            // true on the first send shows loading; false on the resend after Yoda hides it.
            mobileVerifyView.showLoading();
        } else {
            mobileVerifyView.hideLoading();
        }
    }


    private <T> Observable<EPassportApiResponse<T>> retrySmsOnError(Map<String, String> params, Throwable error) {
        // Hides the spinner before the Yoda step, as the masked-number retry does.
        mobileVerifyView.hideLoading();
        return YodaVerifier.handleRequestError(mobileVerifyView.getFragmentActivity(), error, params, extra -> resendSmsCode(params, extra));
    }

    private void resendSmsCode(Map<String, String> params, Map<String, String> extras) {
        // Extras from Yoda are dropped, so the resend carries exactly the first request's params.
        sendSmsCode(params, false);
    }

    /**
     * Only validate the smsCode.
     */
    public void verifySmsCode(String phone, String smsCode) {
        final Map<String, String> params = new HashMap<>();
        params.put("login", phone);
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        params.put("partKey", "0");
        // smsCode is the only param the send request lacks; the server checks it against the code
        // sent to this login.
        params.put("smsCode", smsCode);

        // There is no YodaVerifier step here, so errors go straight to onVerifyError. showLoading
        // runs on subscribe and hideLoading before either result.
        forgotSubscriptions.add(ManagerApiService.getInstance().findPasswordVerifySms(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(mobileVerifyView::showLoading)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponse) {
                        mobileVerifyView.hideLoading();
                        // The response body is not read; any item counts as a verified code.
                        mobileVerifyView.onVerifySmsSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mobileVerifyView.hideLoading();
                        mobileVerifyView.onVerifyError(e);
                    }
                })));
    }


}
