/*
 * Runs the legal-person load, verify and submit requests through ManagerApiService with RxJava 1
 * and reports the results to a LegalPersonView. Each request maps errors, runs on the io scheduler
 * and delivers on the Android main thread. Each one calls view.hideLoading when subscribed and
 * view.showLoading when a result or error arrives. All subscriptions are kept in one
 * CompositeSubscription that onDestroy clears.
 */
package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

public class LegalPersonPresenterImpl implements LegalPersonPresenter {

    /**
     * Holds every request started here so that onDestroy can unsubscribe them together.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private LegalPersonView view;

    public LegalPersonPresenterImpl(LegalPersonView view) {
        this.view = view;
    }

    /**
     * Ends the loading state and then reports success. The response body is not inspected.
     */
    private void onSubmitSuccess(EPassportApiResponse response) {
        view.showLoading();
        view.onSubmitSuccess();
    }

    /**
     * Ends the loading state and then passes the error through to the view unchanged.
     */
    private void onSubmitError(Throwable throwable) {
        view.showLoading();
        view.onSubmitError(throwable);
    }


    @Override
    public void submitInfo(String accountId,
                           String requestCode,
                           String responseCode,
                           int customerType,
                           boolean needResetPwd) {

        // customerType is sent as a string, while resetPassword stays a boolean.
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("requestCode", requestCode);
        params.put("responseCode", responseCode);
        params.put("customerType", String.valueOf(customerType));
        params.put("resetPassword", needResetPwd);
        // Uses plain lambdas for success and error instead of the SelfSafeSubscriber wrapper used
        // by the other two requests.
        rx.Subscription subscription = ManagerApiService.getInstance().infoSubmit(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.hideLoading())
                .subscribe(response -> onSubmitSuccess(response), throwable -> onSubmitError(throwable));
        subscriptions.add(subscription);

    }

    @Override
    public void getLegalPersonInfo(String requestCode) {
        rx.Subscription subscription = ManagerApiService.getInstance().getLegalPersonInfo(requestCode)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.hideLoading())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<LegalPersonInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<LegalPersonInfo> response) {
                        view.showLoading();
                        // A null response or null data does not reach the view; a toast is shown
                        // instead and the name views keep their current state.
                        if (response != null && response.getData() != null) {
                            view.showLegalPersonInfo(response.getData());
                        } else {
                            ToastUtils.show(view.getFragmentActivity(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any load failure, already passed through errorMappingTransformer, goes
                        // to onLoadError, and the fragment then leaves the step.
                        view.showLoading();
                        view.onLoadError(e);
                    }
                }));
        subscriptions.add(subscription);
    }


    @Override
    public void onDestroy() {
        // clear unsubscribes everything added so far but, unlike unsubscribe, leaves the composite
        // usable for later additions.
        subscriptions.clear();
    }

    @Override
    public void verifyLegalPersonInfo(String requestCode, String name, String identityId, String phone) {
        // The name is the joined full name, and the identity and phone have already had their
        // spaces removed by the fragment.
        Map<String, String> params = new HashMap<>();
        params.put("requestCode", requestCode);
        params.put("name", name);
        params.put("identityId", identityId);
        params.put("phone", phone);

        rx.Subscription subscription = ManagerApiService.getInstance().verifyLegalPersonInfo(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.hideLoading())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<LegalPersonResultInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<LegalPersonResultInfo> response) {
                        view.showLoading();
                        // Only non-null data counts as a success; otherwise a toast is shown and
                        // the view's verification flag is left unchanged.
                        if (response != null && response.getData() != null) {
                            view.onVerifySuccess(response.getData());
                        } else {
                            ToastUtils.show(view.getFragmentActivity(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.onVerifyError(e);
                    }
                }));
        subscriptions.add(subscription);
    }

    /**
     * These LoadingView methods have empty bodies. Loading is shown and hidden through the view's
     * showLoading and hideLoading instead.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
