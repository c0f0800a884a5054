/*
 * Sends the account and password to the login API, stores the returned token and reports success
 * or failure to the view. login builds the parameter map and hands it to doLogin. On a request
 * error, handleLoginError passes the same map to YodaVerifier with doLogin as the retry, so a
 * retried request reruns the whole chain. Every request goes into one CompositeSubscription that
 * onDestroy clears.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class AddAccountPresenterImpl implements AddAccountPresenter {

    private AddAccountView view;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public AddAccountPresenterImpl(AddAccountView view) {
        this.view = view;
    }

    /**
     * Runs on the main thread because of the preceding observeOn; it makes the same showLoading
     * call used when a request ends, then lets YodaVerifier decide what the error becomes.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> handleLoginError(Map<String, String> params, Throwable error) {
        view.showLoading();
        return YodaVerifier.handleRequestError(view.getFragmentActivity(), error, params,
                this::doLogin);
    }

    /**
     * Stores the token data and returns true, so the filter that calls it passes each response on;
     * it acts as a storage step inside the chain.
     */
    private static Boolean saveToken(EPassportApiResponse<TokenBaseModel> response) {
        AuthDataStore.saveTokenModelWithNewStore(response.getData());
        return true;
    }

    private void doLogin(Map<String, String> params) {
        // The request runs on io, error handling on the main thread where handleLoginError touches
        // the view and activity, expiry mapping and token storage back on io, and the final
        // callbacks on the main thread again.
        compositeSubscription.add(EpassportBaseApiService.getInstance().accountLogin(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> handleLoginError(params, throwable))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(ExpireTimeTransformer.expireTimeTransformer())
                .filter(AddAccountPresenterImpl::saveToken)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                    @Override
                    public void onNext(EPassportApiResponse<TokenBaseModel> response) {
                        view.showLoading();
                        view.onAddAccountSuccess(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.showError(e);
                    }
                })));
    }

    @Override
    public void login(String account, String password) {
        // The same map object is reused if YodaVerifier retries through doLogin.
        Map<String, String> params = new HashMap<>();
        params.put("login", account);
        params.put("password", password);
        doLogin(params);
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes pending requests but leaves the container usable, so a later login
        // would still be tracked.
        compositeSubscription.clear();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
