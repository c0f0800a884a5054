/*
 * Turns the fragment's inputs into parameter maps and runs each as an RxJava request. Work runs on
 * the io scheduler and results come back on the main thread; the view's loader is shown on
 * subscribe and hidden when a result or error arrives. SMS sending routes failures through
 * YodaVerifier.handleRequestError, which can re-issue the same request, while both submissions
 * pass failures straight to showError. Every subscription goes into one CompositeSubscription, so
 * onDestroy cancels all pending requests at once.
 */
package com.meituan.epassport.manage.customerv2.verification.phone;

import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PhoneVerificationPresenter implements VerificationRequester {
    /**
     * clear() unsubscribes the held requests but leaves the composite open, so requests added
     * afterwards still run.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private PhoneVerificationView view;

    public PhoneVerificationPresenter(PhoneVerificationView phoneVerificationView) {
        this.view = phoneVerificationView;
    }

    // On a send failure, lets the error handler decide whether to retry the request with the same params.
    private rx.Observable retrySendAfterError(final Map<String, String> map, Throwable throwable) {
        // Hides the loader before the handler runs. Its retry callback re-enters requestSmsCode
        // with the same map, which adds a new subscription and shows the loader again.
        this.view.hideLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), throwable, map, params -> requestSmsCode(params));
    }

    private void requestSmsCode(Map<String, String> map) {
        // onErrorResumeNext comes after errorMappingTransformer, so the handler sees errors
        // already passed through it. doOnSubscribe sits below subscribeOn, so showLoading runs on
        // the subscribing thread, which is the main thread when started from a click.
        this.compositeSubscription.add(ManagerApiService.getInstance().sendCustomerSmsCode(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).onErrorResumeNext(throwable -> retrySendAfterError(map, throwable)).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
                PhoneVerificationPresenter.this.view.onSmsCodeSent();
            }

            @Override
            public void onError(Throwable throwable) {
                PhoneVerificationPresenter.this.view.hideLoading();
                // Send failures go to showSmsSendError, which only shows a toast. The code 2002 step
                // change in showError never applies to SMS sending.
                PhoneVerificationPresenter.this.view.showSmsSendError(throwable);
            }
        })));
    }

    @Override
    public void sendSmsCode(String accountId, String findCategory, int interCode, String mobile) {
        // interCode is sent as its decimal string, so 86 becomes "86"; every value in the map is a
        // string.
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("findCategory", findCategory);
        hashMap.put("interCode", String.valueOf(interCode));
        hashMap.put("mobile", mobile);
        requestSmsCode(hashMap);
    }

    @Override
    public void submitIdentityVerification(String accountId, String findCategory, String personName, String personIdNumber) {
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("findCategory", findCategory);
        hashMap.put("personName", personName);
        hashMap.put("personIDNumber", personIdNumber);
        // Success only hides the loader and gives the view no callback; the fragment advances only
        // through showError when the server returns code 2002.
        this.compositeSubscription.add(ManagerApiService.getInstance().submitVerifiyInfo(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                PhoneVerificationPresenter.this.view.hideLoading();
                PhoneVerificationPresenter.this.view.showError(throwable);
            }
        })));
    }

    @Override
    public void submitLegalPersonVerification(String accountId, String findCategory, String smsCode, int legalPersonInterCode, String legalPersonMobile, String legalPersonName, String legalPersonIdNumber) {
        // Posts to the same endpoint as the identity submission, with legal-person keys and the
        // SMS code added.
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", accountId);
        hashMap.put("findCategory", findCategory);
        hashMap.put("smsCode", smsCode);
        hashMap.put("legalPersonInterCode", String.valueOf(legalPersonInterCode));
        hashMap.put("legalPersonMobile", legalPersonMobile);
        hashMap.put("legalPersonName", legalPersonName);
        hashMap.put("legalPersonIDNumber", legalPersonIdNumber);
        // No retry handler here: any error goes straight to showError.
        this.compositeSubscription.add(ManagerApiService.getInstance().submitVerifiyInfo(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                PhoneVerificationPresenter.this.view.hideLoading();
                PhoneVerificationPresenter.this.view.showError(throwable);
            }
        })));
    }

    @Override
    public void onDestroy() {
        // Called from the fragment's onDestroy, so no answer reaches the view after it is gone.
        this.compositeSubscription.clear();
    }
}
