/*
 * Turns view input into request parameter maps and runs the phone-binding network calls, reporting
 * back through BindPhoneView. Each request shows loading and maps errors via RxTransformer. It
 * runs on an io thread, delivers on the main thread, and adds its subscription to one
 * CompositeSubscription that onDestroy clears. A failure first goes to
 * YodaVerifier.handleRequestError with the map and the method that issued the request, and the
 * observable it returns continues the stream. What still fails reaches the subscriber's onError
 * and a view failure callback. Binding the new phone adds a second error stage for server codes
 * 1056 and 1018.
 */
package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerFindByAccountPresenterImpl;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter
        extends CustomerFindByAccountPresenterImpl
        implements LoadingView {
    /**
     * Holds every in-flight request. clear() in onDestroy unsubscribes them but leaves the
     * composite usable for later requests.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final BindPhoneView bindPhoneView;

    /**
     * The parent presenter gets the same view, so both layers report to one BindPhoneView.
     */
    public BindPhonePresenter(BindPhoneView view) {
        super(view);
        this.bindPhoneView = view;
    }

    /**
     * The map must hold "interCode" and "phone", as requestNewMobileSmsCode builds it. Success
     * hides loading and starts the fragment's countdown.
     */
    private void postNewMobileSmsCode(final Map<String, String> map) {
        bindPhoneView.showLoading();
        // observeOn comes before onErrorResumeNext, so onSendNewMobileSmsError and the view calls
        // it makes run on the main thread.
        subscriptions.add(
                ManagerApiService.getInstance()
                                 .sendNewMobileSmsCode(map)
                                 .compose(
                                         RxTransformer.errorMappingTransformer())
                                 .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                 .subscribeOn(rx.schedulers.Schedulers.io())
                                 .onErrorResumeNext(e -> onSendNewMobileSmsError(map, e))
                                 .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                                     @Override
                                     public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                                         bindPhoneView.hideLoading();
                                         bindPhoneView.startCountdown();
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         bindPhoneView.hideLoading();
                                         bindPhoneView.onSendNewMobileSmsFailed(e);
                                     }
                                 })));
    }

    /**
     * Sends a code to the currently bound phone. requestOldMobileSmsCode passes an empty map, so
     * no parameters are added here.
     */
    private void postOldMobileSmsCode(final Map<String, String> map) {
        bindPhoneView.showLoading();
        subscriptions.add(
                ManagerApiService.getInstance()
                                 .sendOldMobileSmsCode(map)
                                 .compose(
                                         RxTransformer.errorMappingTransformer())
                                 .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                 .subscribeOn(rx.schedulers.Schedulers.io())
                                 .onErrorResumeNext(e -> onSendOldMobileSmsError(map, e))
                                 .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                                     @Override
                                     public void onNext(EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                                         bindPhoneView.hideLoading();
                                         bindPhoneView.onSendOldMobileSmsSuccess();
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         bindPhoneView.hideLoading();
                                         bindPhoneView.onSendOldMobileSmsFailed(e);
                                     }
                                 })));
    }

    private void postOldMobileVerify(final Map<String, String> map) {
        bindPhoneView.showLoading();
        // subscribeOn is placed first here, but RxJava applies it to the source wherever it sits.
        // Error mapping and the main-thread switch still come before onErrorResumeNext, as in the
        // other requests.
        subscriptions.add(ManagerApiService.getInstance().verifyOldMobile(map).subscribeOn(rx.schedulers.Schedulers.io()).compose(
                RxTransformer.errorMappingTransformer()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> onVerifyOldMobileError(map, e)).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(
                    EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                bindPhoneView.hideLoading();
                bindPhoneView.onVerifyOldMobileSuccess();
            }

            @Override
            public void onError(Throwable e) {
                bindPhoneView.hideLoading();
                bindPhoneView.onVerifyOldMobileFailed(e);
            }
        })));

    }

    /************************================ Presenter Interface =======**************************************************/
    public void verifyNewMobile(int interCode, String phone, String smsCode, int forceBind) {
        // All values are sent as strings. For example, countryCode 86 and forceBind 0 become
        // interCode "86" and forcebind "0". partType is taken from the global config and turned
        // into its decimal text.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        map.put("interCode", String.valueOf(interCode));
        map.put("forcebind", String.valueOf(forceBind));
        map.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        submitNewMobileVerify(map);
    }

    /**
     * Public so the force-bind dialog can resubmit an existing map after setting forcebind to "1".
     */
    public void submitNewMobileVerify(final Map<String, String> map) {
        bindPhoneView.showLoading();
        // The two resume stages are chained: an error from the observable returned by
        // onVerifyNewMobileError flows into handleVerifyNewMobileError. Only errors that pass
        // through both reach onError.
        subscriptions
                .add(ManagerApiService.getInstance()
                                    .verifyNewMobile(map)
                                    .compose(RxTransformer.errorMappingTransformer())
                                    .subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(e -> onVerifyNewMobileError(map, e))
                                    .onErrorResumeNext(e -> handleVerifyNewMobileError(map, e))
                                    .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                                        @Override
                                        public void onNext(
                                                EPassportApiResponse<NormalResponse> normalResponseEPassportApiResponse) {
                                            bindPhoneView.hideLoading();
                                            // Reads interCode and phone back out of the map, so
                                            // any map passed in must contain them, as
                                            // verifyNewMobile ensures.
                                            bindPhoneView.onBindSuccess(map.get("interCode"),
                                                                map.get("phone"));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            bindPhoneView.hideLoading();
                                            bindPhoneView.onVerifyNewMobileFailed(e);
                                        }
                                    })));
    }

    /**
     * Exposes the composite so callers can add to or clear the same set of requests.
     */
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public void requestNewMobileSmsCode(int interCode, String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("interCode", String.valueOf(interCode));
        map.put("phone", phone);
        postNewMobileSmsCode(map);
    }

    /**
     * Issues the old-phone code request with an empty parameter map.
     */
    public void requestOldMobileSmsCode() {
        Map<String, String> map = new HashMap<>();
        postOldMobileSmsCode(map);
    }

    /**
     * Resends by issuing the same parameterless request as requestOldMobileSmsCode.
     */
    public void resendOldMobileSmsCode(int interCode, String phone) {
        requestOldMobileSmsCode();
    }

    /**
     * Only the SMS code is forwarded, so the request map holds "smsCode" alone.
     */
    public void submitOldMobileVerify(int interCode, String phone, String smsCode) {
        submitOldMobileSmsCode(smsCode);
    }

    public void submitOldMobileSmsCode(String smsCode) {
        Map<String, String> map = new HashMap<>();
        map.put("smsCode", smsCode);
        postOldMobileVerify(map);
    }

    @Override
    public void onDestroy() {
        // clear() rather than unsubscribe(): current requests stop, but the composite still
        // accepts new ones if the presenter is used again.
        subscriptions.clear();
    }

    /**
     * Hides loading before handing off. The returned observable takes the place of the failed
     * request stream, and its items or errors go to the same subscriber.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onSendNewMobileSmsError(Map<String, String> map, Throwable throwable) {
        bindPhoneView.hideLoading();
        return YodaVerifier.handleRequestError(bindPhoneView.getFragmentActivity(),
                                               throwable,
                                               map,
                                               this::postNewMobileSmsCode
        );
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onSendOldMobileSmsError(Map<String, String> map, Throwable throwable) {
        bindPhoneView.hideLoading();
        return YodaVerifier.handleRequestError(bindPhoneView.getFragmentActivity(),
                                               throwable,
                                               map,
                                               this::postOldMobileSmsCode
        );
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onVerifyOldMobileError(Map<String, String> map, Throwable throwable) {
        bindPhoneView.hideLoading();
        return YodaVerifier.handleRequestError(bindPhoneView.getFragmentActivity(),
                                               throwable,
                                               map,
                                               this::postOldMobileVerify
        );
    }

    /**
     * Hands over this::submitNewMobileVerify with the map. Anything the returned observable emits
     * as an error then meets handleVerifyNewMobileError in the chain.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onVerifyNewMobileError(Map<String, String> map, Throwable throwable) {
        bindPhoneView.hideLoading();
        return YodaVerifier.handleRequestError(bindPhoneView.getFragmentActivity(),
                                               throwable,
                                               map,
                                               this::submitNewMobileVerify
        );
    }

    /**
     * Only a ServerException with code 1056 or 1018 is handled here. 1056 shows the
     * change-request-submitted dialog, and 1018 shows the force-bind dialog with the server
     * message; both return rx.Observable.empty(). Any other throwable, including non-server ones, goes to
     * rx.Observable.error unchanged.
     */
    private rx.Observable<EPassportApiResponse<NormalResponse>> handleVerifyNewMobileError(Map<String, String> map, Throwable throwable) {
        // Returning empty completes the stream with neither onNext nor onError, so neither
        // onBindSuccess nor onVerifyNewMobileFailed runs. The dialog shown here drives the next
        // step.
        bindPhoneView.hideLoading();
        if (throwable instanceof ServerException) {
            ServerException e = (ServerException) throwable;
            if (1056 == e.code) {
                bindPhoneView.showChangeRequestSubmittedDialog(throwable);
                return rx.Observable.empty();
            } else if (1018 == e.code) {
                bindPhoneView.showForceBindDialog(map, e.errorMessage);
                return rx.Observable.empty();
            }
        }
        return rx.Observable.error(throwable);
    }

}
