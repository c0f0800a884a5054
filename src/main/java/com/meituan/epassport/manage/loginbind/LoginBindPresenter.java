/*
 * Runs the two network calls behind the bind screen, the SMS-code request and the bind itself, and
 * reports results to a LoginBindView. Each call builds a string map, sends it through IManagerApi
 * on an io thread with errors mapped by RxTransformer, and delivers on the main thread. A failure
 * is handed to YodaVerifier.handleRequestError along with the same map and a callback that reruns
 * the request with new params. Every request subscription joins the shared composite, so clearing
 * it in onDestroy drops pending results.
 */
package com.meituan.epassport.manage.loginbind;

import android.content.Intent;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * 登录绑定手机号
 */
public final class LoginBindPresenter implements LoadingView {

    private final LoginBindView view;
    private final IManagerApi api;
    /**
     * Holds the fragment's UI subscriptions and the requests below, so onDestroy cancels both.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginBindPresenter(LoginBindView view) {
        this(view, ManagerApiService.getInstance());
    }

    /**
     * Lets a caller supply the API; the one-argument constructor uses ManagerApiService's
     * instance.
     */
    public LoginBindPresenter(LoginBindView view, IManagerApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * Brackets the request with the view's loading calls: hideLoading on subscribe, and
     * showLoading on each end path, including just before an error goes to retryBindAfterError.
     */
    private void bindMobile(final Map<String, String> params) {
        subscriptions.add(api.mobileBind(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(view::hideLoading)
                .onErrorResumeNext(thr -> retryBindAfterError(params, thr))
                .subscribe(new SelfSafeSubscriber<EPassportApiResponse<NormalResponse>>(
                        new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> value) {
                                view.showLoading();
                                // interCode and mobile are read back from the map that was sent,
                                // which after a rerun is the verifier's new map.
                                view.onBindSuccess(params.get("interCode"), params.get("mobile"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showLoading();
                                view.onBindError(e);
                            }
                        })));
    }

    private rx.Observable retryBindAfterError(final Map params, final Throwable thr) {
        // Ends loading before the verifier takes over; if its returned Observable then emits, the
        // subscriber calls showLoading again.
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), thr, params, newParams -> bindMobile(newParams));
    }

    private rx.Observable retrySmsAfterError(final Map params, final Throwable thr) {
        view.showLoading();
        // Same steps as retryBindAfterError, but the callback reruns sendSmsCodeRequest.
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), thr, params, newParams -> sendSmsCodeRequest(newParams));
    }

    private void sendSmsCodeRequest(final Map<String, String> params) {
        subscriptions.add(api.sendBindSmsCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(view::hideLoading)
                .onErrorResumeNext(thr -> retrySmsAfterError(params, thr))
                .subscribe(new SelfSafeSubscriber<EPassportApiResponse<NormalResponse>>(
                        new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> value) {
                                view.showLoading();
                                view.onSmsCodeSent();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.showLoading();
                                view.onSmsCodeError(e);
                            }
                        })));
    }

    public void submitBind(String token, int interCode, String phone, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("interCode", String.valueOf(interCode));
        params.put("mobile", phone);
        params.put("smsCode", smsCode);
        // verifyType is fixed to SMS, and interCode goes out as a decimal string, e.g. 86 becomes
        // "86".
        params.put("verifyType", "SMS");
        bindMobile(params);
    }

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public void loadAccountInfo(Intent intent) {
        // A missing extra yields null, which showAccountTip ignores; a present extra must be an
        // AccountInfoNew or the cast throws.
        AccountInfoNew info = (AccountInfoNew) intent.getSerializableExtra("INTENT_KEY_ACCOUNT_INFO");
        String token = intent.getStringExtra("INTENT_KEY_ACCOUNT_TOKEN");
        view.showAccountTip(info, token);
    }

    public void notifyNotBind() {
        // Only forwards to the view, which decides whether to close.
        view.onNotBindSelected();
    }

    public void requestSmsCode(int interCode, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("interCode", String.valueOf(interCode));
        params.put("mobile", phone);
        sendSmsCodeRequest(params);
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes everything but leaves the composite usable, so later add calls are
        // still tracked.
        subscriptions.clear();
    }

    /**
     * LoadingView callbacks are no-ops here; loading is driven through the view's showLoading and
     * hideLoading.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
