/*
 * Runs the email-binding requests for BindEmailView: sending a code to the new or the old address,
 * verifying the old address's code, and verifying the new email with its code. Each public entry
 * builds a parameter map and calls a post method. The post method calls hideLoading, runs the
 * request on io, moves results to the main thread and, on error, hands the same map to a handler.
 * Most handlers pass the error to YodaVerifier with their own post method as the retry, so a retry
 * resends the identical map; postVerifyEmail adds a second handler for server codes. All requests
 * share one CompositeSubscription.
 */
package com.meituan.epassport.manage.bindemail;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class BindEmailPresenterImpl implements LoadingView {
    /**
     * Holds every pending request so onDestroy can cancel them; getSubscriptions exposes the same
     * container.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final BindEmailView view;

    public BindEmailPresenterImpl(BindEmailView view) {
        this.view = view;
    }

    /**
     * Errors from the verify request land here first; the observable YodaVerifier returns decides
     * whether the request is retried or still fails.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> handleVerifyError(Map<String, String> params, Throwable throwable) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), throwable, params,
                this::postVerifyEmail);
    }

    /**
     * For the two handled codes it returns an empty observable, so the request completes without
     * onNext or onError and the dialog takes over; any other error is passed on unchanged.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> handleEmailCodeError(Map<String, String> params, Throwable error) {
        view.showLoading();
        // 1056 shows the submitted change request, 1018 asks whether to bind anyway.
        if(error instanceof ServerException) {
            int code = ((ServerException) error).code;
            if(code == 1056) {
                view.showChangeRequestDialog(error);
                return rx.Observable.empty();
            } else if(code == 1018) {
                view.showConfirmDialog(params, ((ServerException) error).errorMessage);
                return rx.Observable.empty();
            }
        }
        return Observable.error(error);
    }

    private <T> rx.Observable<EPassportApiResponse<T>> handleSendEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), error, params,
                this::postEmailCode);
    }

    private <T> rx.Observable<EPassportApiResponse<T>> handleSendOldEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), error, params,
                this::postOldEmailCode);
    }

    private <T> rx.Observable<EPassportApiResponse<T>> handleVerifyOldEmailError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), error, params,
                this::postVerifyOldEmailCode);
    }

    /**
     * The hideLoading call here is paired with a showLoading call in onNext, in onError, or in the
     * error handler.
     */
    private void postEmailCode(Map<String, String> params) {
        view.hideLoading();
        subscriptions.add(ManagerApiService.getInstance().sendEmailCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorResumeNext(e -> handleSendEmailError(params, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        // A successful send starts the countdown on the get-code button.
                        view.resetCountdown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showSendEmailError(e);
                    }
                })));
    }

    private void postOldEmailCode(Map<String, String> params) {
        view.hideLoading();
        subscriptions.add(ManagerApiService.getInstance().sendOldEmailCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .onErrorResumeNext(e -> handleSendOldEmailError(params, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onOldEmailSendSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showSendOldEmailError(e);
                    }
                })));
    }

    /**
     * Same flow for the code sent to the old address, with subscribeOn placed first; the result
     * goes to onVerifyOldSuccess or showVerifyOldError.
     */
    private void postVerifyOldEmailCode(Map<String, String> params) {
        view.hideLoading();
        subscriptions.add(ManagerApiService.getInstance().verifyOldEmailCode(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(RxTransformer.errorMappingTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> handleVerifyOldEmailError(params, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onVerifyOldSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showVerifyOldError(e);
                    }
                })));
    }

    /**
     * forceBind is stored as a string, so 0 becomes "0"; partType comes from the global
     * EPassportHolder config.
     */
    public void verifyEmail(String email, String emailCode, int forceBind) {
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("emailCode", emailCode);
        params.put("forcebind", String.valueOf(forceBind));
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        postVerifyEmail(params);
    }

    /**
     * Public so the confirm dialog can resend the same map with forcebind set to 1. Errors pass
     * through two handlers in turn: YodaVerifier first, then handleEmailCodeError for any error
     * the first still emits.
     */
    public void postVerifyEmail(final Map<String, String> params) {
        view.hideLoading();
        subscriptions.add(ManagerApiService.getInstance().verifyEmailCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> handleVerifyError(params, e))
                .onErrorResumeNext(e -> handleEmailCodeError(params, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        // The address reported is the one in the map, not re-read from the input
                        // field.
                        view.onBindSuccess(params.get("email"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showBindError(e);
                    }
                })));
    }

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public void requestEmailCode(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        postEmailCode(params);
    }

    public void requestOldEmailCode() {
        // Sends an empty map, so no parameters are added here.
        postOldEmailCode(new HashMap<String, String>());
    }

    public void verifyOldEmailCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("emailCode", code);
        postVerifyOldEmailCode(params);
    }

    /**
     * Clears the subscriptions added by postEmailCode, postOldEmailCode, postVerifyOldEmailCode
     * and postVerifyEmail.
     */
    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
