/*
 * Drives the phone-based account lookup. It sends an SMS code for a country code and mobile
 * number, then trades that code for the accounts tied to the number, and reports each outcome to
 * the AccountVerifyView. Both requests run on the io scheduler, deliver on the Android main
 * thread, and share one CompositeSubscription that detach tears down. A failed SMS request is
 * handed to YodaVerifier, whose callback sends the same parameters again without showing loading.
 * The account-list request has no such retry and reports failures straight to onVerifyError.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.forgot.contract.AccountVerifyView;
import com.meituan.epassport.manage.forgot.model.AccInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class FindPasswordPresenter {

    private AccountVerifyView view;
    /**
     * Holds every in-flight request so detach can cancel them together; once it is unsubscribed,
     * RxJava also unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions;

    public FindPasswordPresenter(AccountVerifyView accountVerifyView) {
        view = accountVerifyView;
        subscriptions = new CompositeSubscription();
    }

    /**
     * partType comes from the global EPassport config and is sent as its decimal string, so a part
     * type of 3 is sent as "3".
     */
    public void sendSmsCode(String interCode, String mobile) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("intercode", interCode);
        hashMap.put("mobile", mobile);
        hashMap.put("partType", EPassportHolder.INSTANCE.getConfig().getPartType() + "");
        requestSms(hashMap, true);
    }

    /**
     * Sends the same fields as sendSmsCode plus smsCode; the accounts found reach the view through
     * onAccountInfoLoaded.
     */
    public void findAccounts(String interCode, String mobile, String smsCode) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("intercode", interCode);
        hashMap.put("mobile", mobile);
        hashMap.put("partType", EPassportHolder.INSTANCE.getConfig().getPartType() + "");
        hashMap.put("smsCode", smsCode);
        fetchAccountList(hashMap);
    }

    public void detach() {
        CompositeSubscription composite = subscriptions;
        if (composite != null) {
            composite.unsubscribe();
        }
    }

    /**
     * Called by the verification callback; it re-sends the original params unchanged, with
     * showProgress false.
     */
    private void retryRequestSms(Map<String, String> params, Map verifyResult) {
        requestSms(params, false);
    }

    /**
     * Hides loading, then lets YodaVerifier decide how the failure continues: the Observable it
     * returns replaces the failed request in the stream, and its callback starts a new requestSms
     * with the same params.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onRequestSmsError(final Map<String, String> params, Throwable throwable) {
        view.hideLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), throwable, params,
                verifyResult -> FindPasswordPresenter.this.retryRequestSms(params, verifyResult));
    }

    private void toggleLoading(boolean show) {
        if (show) {
            this.view.showLoading();
        } else {
            this.view.hideLoading();
        }
    }

    // The first request shows loading; a retry after verification hides it instead
    private void requestSms(final Map<String, String> params, final boolean showProgress) {
        // onErrorResumeNext sits before subscribe, so errors mapped by errorMappingTransformer
        // reach YodaVerifier first and only get to onError if the replacement Observable fails
        // too. doOnSubscribe runs on the caller's thread when subscribe is called, before the
        // request starts on io.
        this.subscriptions.add(ManagerApiService.getInstance().findAccAndPasswordSendSms(params).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> FindPasswordPresenter.this.onRequestSmsError(params, throwable)).doOnSubscribe(() -> FindPasswordPresenter.this.toggleLoading(showProgress)).subscribe(new SelfSafeSubscriber<EPassportApiResponse<NormalResponse>>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onError(Throwable throwable) {
                FindPasswordPresenter.this.view.hideLoading();
                FindPasswordPresenter.this.view.onAccountError(throwable);
            }

            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                FindPasswordPresenter.this.view.hideLoading();
                // A successful SMS send is reported to the view through onPasswordResetSuccess.
                FindPasswordPresenter.this.view.onPasswordResetSuccess();
            }
        })));
    }

    private void showLoading() {
        view.showLoading();
    }

    private void fetchAccountList(Map<String, String> map) {
        // Unlike requestSms, every error here goes straight to onVerifyError, with no verification
        // retry.
        subscriptions.add(ManagerApiService.getInstance().findAccAndPasswordGetAccountList(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(() -> FindPasswordPresenter.this.showLoading()).subscribe(new SelfSafeSubscriber<EPassportApiResponse<AccInfo>>(new SilentSubscriber<EPassportApiResponse<AccInfo>>() {
            @Override
            public void onError(Throwable throwable) {
                FindPasswordPresenter.this.view.hideLoading();
                FindPasswordPresenter.this.view.onVerifyError(throwable);
            }

            @Override
            public void onNext(EPassportApiResponse<AccInfo> ePassportApiResponse) {
                FindPasswordPresenter.this.view.hideLoading();
                FindPasswordPresenter.this.view.onAccountInfoLoaded(ePassportApiResponse.getData());
            }
        })));
    }
}
