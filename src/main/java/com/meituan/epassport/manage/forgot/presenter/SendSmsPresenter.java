/*
 * Sends the password-recovery SMS code to a mobile number, the same request
 * MobileForgotPresenter's requestSmsCodeByPhone makes, and reports to SendSmsView. requestSmsCode
 * builds login, partType and partKey "0" and calls sendSms with true. A failure goes through
 * YodaVerifier.handleRequestError, whose callback resends the same params with false. All requests
 * are held in one CompositeSubscription that release cancels.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.manage.forgot.contract.SendSmsView;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SendSmsPresenter {

    /**
     * Assigned once in the constructor and holds every send, including resends after Yoda.
     */
    private CompositeSubscription subscriptions;
    private SendSmsView view;

    public SendSmsPresenter(SendSmsView view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
    }

    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void requestSmsCode(String mobile) {
        final Map<String, String> params = new HashMap<>();
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        params.put("partKey", "0");
        params.put("login", mobile);
        // true marks the first attempt; only resendSms passes false.
        sendSms(params, true);
    }

    private void sendSms(Map<String, String> params, boolean supportYoda) {
        // onErrorResumeNext sits after observeOn, so retryAfterError and its Yoda UI run on the
        // main thread. The Observable it returns continues into the subscriber below.
        subscriptions.add(ManagerApiService.getInstance().findPasswordSendSms(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> this.retryAfterError(params, throwable))
                .doOnSubscribe(() -> {
                    toggleLoading(supportYoda);
                })
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> responseBodyResponse) {
                        // Both outcomes call showLoading before the view callback; the response
                        // body is not read.
                        view.showLoading();
                        view.onSendSmsSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.onSendSmsError(e);
                    }
                })));
    }

    private void toggleLoading(boolean show) {
        // Example: the first send passes true and calls hideLoading; the resend after Yoda passes
        // false and calls showLoading.
        if (show)
            view.hideLoading();
        else
            view.showLoading();
    }


    // 出错时交由Yoda校验，校验通过后重新发送
    private <T> Observable<EPassportApiResponse<T>> retryAfterError(Map<String, String> params, Throwable error) {
        // Calls showLoading before handing the error and params to Yoda.
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), error, params, extra -> resendSms(params, extra));
    }

    private void resendSms(Map<String, String> params, Map<String, String> extras) {
        // Ignores the extras from Yoda and resends with the original params and false.
        sendSms(params, false);
    }

}
