/*
 * Implements the three server calls of the licence verification step, each as an RxJava 1 request
 * built from a parameter map. Every request runs on the io scheduler and delivers on the main
 * thread. It calls view.hideLoading when subscribed and view.showLoading before any result
 * callback, and it is added to a shared CompositeSubscription. Results reach the fragment only
 * through the ElicenseVerifyView callbacks, so the order of the flow is decided there.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class ElicenseVerifyPresenterImpl implements ElicenseVerifyPresenter {
    /**
     * Each request's subscription is added here, so unsubscribing this composite would cancel all
     * of them at once.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * The fragment that created this presenter; every callback on it runs on the main thread
     * because of observeOn.
     */
    private ElicenseVerifyView view;

    public ElicenseVerifyPresenterImpl(ElicenseVerifyView view) {
        this.view = view;
    }

    @Override
    public void requestELicense(String sequence) {
        Map<String, String> params = new HashMap<>();
        params.put("sequence", sequence);
        rx.Observable<EPassportApiResponse<NormalResponse>> call = ManagerApiService.getInstance().getELicense(params);
        // errorMappingTransformer is applied before the schedulers; it turns failed replies into
        // errors, and the fragment then inspects those for ServerException codes.
        subscriptions.add(call.compose(RxTransformer.<NormalResponse>errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::hideLoading)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                        view.showLoading();
                        // A confirmed licence chains straight into submitVerifyInfo through
                        // onAuthorizationConfirmed.
                        view.onAuthorizationConfirmed();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showLoading();
                        view.onVerificationError(throwable);
                    }
                })));
    }

    @Override
    public void requestFindVerify(String accountId, String findCategory) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        rx.Observable<EPassportApiResponse<NormalResponse>> call = ManagerApiService.getInstance().getFindVerify(params);
        subscriptions.add(call.compose(RxTransformer.<NormalResponse>errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::hideLoading)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                        // Success only ends the loading state; the QR payload the flow needs
                        // arrives through onError and onQrCodeRequired instead.
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showLoading();
                        view.onQrCodeRequired(throwable);
                    }
                })));
    }

    @Override
    public void submitVerifyInfo(String accountId, String findCategory, String sequence) {
        // Object-valued map, unlike the other two requests, to match the parameter type
        // submitVerifiyInfo accepts.
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        params.put("sequence", sequence);
        rx.Observable<EPassportApiResponse<NormalResponse>> call = ManagerApiService.getInstance().submitVerifiyInfo(params);
        subscriptions.add(call.compose(RxTransformer.<NormalResponse>errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::hideLoading)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                        // Success only ends loading; moving on to the next step is done by
                        // showError on server code 2002.
                        view.showLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showLoading();
                        view.showError(throwable);
                    }
                })));
    }
}
