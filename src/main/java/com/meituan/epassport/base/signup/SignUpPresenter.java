/*
 * Sends SMS-code and sign-up requests for a SignUpView and reports the results back to it. The
 * public entry points build a parameter map and pass it to sendSmsCode or signUp. Both methods run
 * the call on the io scheduler, deliver results on the main thread and keep the subscription in
 * one CompositeSubscription that onDestroy clears. A failed request goes to YodaVerifier together
 * with the same map and a reference to the same send method, so a verification step can issue the
 * request again. Each request is preceded by view.hideLoading and followed by view.showLoading
 * once it resolves.
 */
package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.IEpassportBaseApi;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.YodaVerifier;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Signup presenter
 *
 */
public class SignUpPresenter implements LoadingView{

    /**
     * Holds every in-flight request so that onDestroy can unsubscribe them all at once.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private final SignUpView view;
    private final IEpassportBaseApi api;

    public SignUpPresenter(SignUpView signUpView) {
       this(signUpView, EpassportBaseApiService.getInstance());
    }

    /**
     * Accepts any API implementation. The one-argument constructor uses the shared
     * EpassportBaseApiService instance.
     */
    public SignUpPresenter(SignUpView view, IEpassportBaseApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * Calls showLoading, then lets YodaVerifier handle the error with the original params and
     * sendSmsCode as the retry. The observable it returns replaces the failed one.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> handleSendCodeError(Map<String, String> params, Throwable throwable) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), throwable, params, this::sendSmsCode);
    }

    /**
     * Same as handleSendCodeError, but signUp is the retry.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> handleSignUpError(Map<String, String> params, Throwable throwable) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), throwable, params, this::signUp);
    }

    private void sendSmsCode(Map<String, String> params) {
        view.hideLoading();
        // Errors pass through the mapping transformer before onErrorResumeNext, so YodaVerifier
        // sees the mapped error. Anything the replacement observable emits as an error reaches
        // onError below.
        compositeSubscription.add(
                api.sendSignUpSmsCode(params)
                        .compose(RxTransformer.errorMappingTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> handleSendCodeError(params, throwable))
                        .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> normalResponse) {
                                view.showLoading();
                                view.onVerificationCodeSent();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showLoading();
                                view.showError(throwable);
                            }
                        })));
    }

    private void signUp(Map<String, String> params) {
        view.hideLoading();
        // The expire-time mapping runs on the io thread, before the switch to the main thread.
        compositeSubscription.add(
                api.accountSignUp(params)
                        .compose(RxTransformer.errorMappingTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(ExpireTimeTransformer.expireTimeTransformer())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> handleSignUpError(params, throwable))
                        .subscribe(new SelfSafeSubscriber<EPassportApiResponse<TokenBaseModel>>(new SilentSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                            @Override
                            public void onNext(EPassportApiResponse<TokenBaseModel> tokenBaseModelEPassportApiResponse) {
                                view.showLoading();
                                // The token is saved before onSignUpSuccess runs, and that method
                                // then calls the plugin callbacks.
                                AuthDataStore.saveTokenModel(tokenBaseModelEPassportApiResponse.getData());
                                view.onSignUpSuccess(tokenBaseModelEPassportApiResponse.getData());
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                view.showLoading();
                                view.onSignUpFailure(throwable);
                            }
                        })));
    }

    /**
     * Sends the keys mobile and interCode, with the number used exactly as given.
     */
    public void requestSmsCode(int interCode, String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("interCode", String.valueOf(interCode));
        sendSmsCode(params);
    }


    /**
     * Uses the fixed verify type "SMS" and an empty extChannel. signUpWithParams always puts all
     * five keys in the map.
     */
    public void signUpWithSmsCode(int interCode, String phoneNumber, String verifyCode) {
        signUpWithVerifyType(interCode, phoneNumber, verifyCode, "SMS");
    }

    public void signUpWithVerifyType(int interCode, String phoneNumber, String verifyCode, String verifyType) {
        signUpWithParams(interCode, phoneNumber, verifyCode, verifyType, "");
    }

    public void signUpWithParams(int interCode, String phoneNumber, String verifyCode, String verifyType, String extChannel) {
        Map<String, String> params = new HashMap<>();
        params.put("interCode", String.valueOf(interCode));
        params.put("mobile", phoneNumber);
        params.put("smsCode", verifyCode);
        params.put("verifyType", verifyType);
        params.put("extChannel", extChannel);

        signUp(params);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes every held request but leaves the container usable, so later requests
        // can still be added.
        compositeSubscription.clear();
    }
}
