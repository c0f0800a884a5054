/*
 * Drives the network side of the SMS verification step for a ForgotAccountView: it loads the
 * current account's phone data, sends an SMS code and checks it, reporting each outcome to the
 * view. Each request runs on the io scheduler, delivers on the main thread and joins one
 * CompositeSubscription that onDestroy clears. When a send fails, the error path can issue the
 * same send again, this time without a loading indicator. Account-lookup behaviour comes from the
 * CustomerFindByAccountPresenterImpl superclass, which is given the same view.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.BasePresenter;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerFindByAccountPresenterImpl;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class ForgotPasswordPresenter2 extends CustomerFindByAccountPresenterImpl implements BasePresenter {
    private final ForgotAccountView view;
    /**
     * Holds every request started here so that one clear() in onDestroy unsubscribes them all;
     * clear, unlike unsubscribe, leaves the container usable.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ForgotPasswordPresenter2(ForgotAccountView view) {
        super(view);
        this.view = view;
    }

    public void loadAccountInfo() {
        // Token-based account request; errors pass through the mapping transformer, so the view
        // can show a ServerException message.
        Subscription subscription = ManagerApiService.getInstance().getCurrentAccountInfo(EPassportSdkManager
                .getToken()).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(response -> this.onAccountInfoLoaded(response),
                        throwable -> onCurrentAccountInfoError(throwable));
        subscriptions.add(subscription);
    }

    public void sendSmsCode(int interCode, String phone) {
        Map<String, String> params = new HashMap<>();
        // The send request map is built from SDK state: the login, the configured part type and
        // partKey "0".
        params.put("partType", String.valueOf(EPassportHolder.INSTANCE.getConfig().getPartType()));
        params.put("partKey", "0");
        params.put("login", EPassportSdkManager.getLogin());
        // Passing true shows the loading view when this first send subscribes.
        sendSms(params, true);
    }

    public void verifySmsCode(int interCode, String phone, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("login", EPassportSdkManager.getLogin());
        // Same keys as the send request, plus the typed code.
        params.put("smsCode", smsCode);
        params.put("partType", String.valueOf(EPassportHolder.INSTANCE.getConfig().getPartType()));
        params.put("partKey", "0");
        verifySms(params);
    }

    private void onAccountInfoLoaded(EPassportApiResponse<BizAccountInfo> response) {
        view.hideLoading();
        // The payload's biz account becomes the view's bizInfo.
        view.onBizInfoLoaded(response.getData().getBizAccount());
    }

    private void onCurrentAccountInfoError(Throwable e) {
        view.hideLoading();
        view.showCheckError(e);
    }

    private void sendSms(Map<String, String> params, boolean showLoading) {
        Subscription subscription = ManagerApiService.getInstance()
                .findPasswordSendSms(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> retryOnError(params, throwable))
                .doOnSubscribe(() -> showLoadingIf(showLoading))
                .subscribe(response -> onSmsSent(response),
                        throwable -> onSendSmsError(throwable));
        subscriptions.add(subscription);
    }

    private void onSmsSent(EPassportApiResponse<NormalResponse> response) {
        view.hideLoading();
        view.onSmsCodeSent();
    }

    private void onSendSmsError(Throwable throwable) {
        view.hideLoading();
        view.showSmsSendError(throwable);
    }

    // hands the error to YodaVerifier; its callback sends the SMS again without the loading view
    private Observable<EPassportApiResponse<NormalResponse>> retryOnError(final Map<String, String> params, Throwable
            throwable) {
        view.hideLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), throwable, params,
                response -> retrySendSms(params, response));
    }

    private void retrySendSms(final Map<String, String> params, Map<String, String> yodaResponse) {
        sendSms(params, false);
    }

    private void showLoadingIf(boolean showLoading) {
        if (showLoading) {
            view.showLoading();
        }
    }

    private void verifySms(Map<String, String> params) {
        Subscription subscription = ManagerApiService.getInstance()
                .findPasswordVerifySms(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(RxTransformer.errorMappingTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onVerifySuccess(response),
                        throwable -> onVerifyError(throwable));
        subscriptions.add(subscription);
    }

    private void onVerifySuccess(EPassportApiResponse<NormalResponse> response) {
        view.hideLoading();
        // Success hands control to the view's goToNextStep, which stores the code and advances the
        // flow.
        view.goToNextStep();
    }

    private void onVerifyError(Throwable throwable) {
        view.hideLoading();
        view.showVerifyError(throwable);
    }

    @Override
    public void onDestroy() {
        // Pending callbacks are dropped along with their subscriptions.
        subscriptions.clear();
    }

}
