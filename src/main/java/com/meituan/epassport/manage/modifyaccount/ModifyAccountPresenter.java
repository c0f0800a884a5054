/*
 * Runs the two requests of the modify-account screen and, after a successful rename, moves the
 * locally stored login data to the new name. Both requests subscribe on the io scheduler, deliver
 * on the Android main thread and are collected in one CompositeSubscription that onDestroy
 * unsubscribes. For each request the view's hideLoading is called at the start, and showLoading is
 * called on either outcome before the result callback.
 */
package com.meituan.epassport.manage.modifyaccount;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ModifyAccountPresenter implements LoadingView {

    private final ModifyAccountView view;
    private final IManagerApi api;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The login stored when the presenter was built. updateLocalLogin uses it as the key of the
     * entries it moves.
     */
    private final String currentLogin;

    public ModifyAccountPresenter(ModifyAccountView view) {
        this(view, ManagerApiService.getInstance());
    }

    public ModifyAccountPresenter(ModifyAccountView view, IManagerApi api) {
        this.view = view;
        this.currentLogin = AuthDataStore.getLogin();
        this.api = api;
    }

    /**
     * Saves the new login as the current one. It then moves the history entry, keeping its
     * password, from the old key to the new key. Last, it sets the stored User's login to the new
     * name and re-keys that User. An entry missing for the old login is skipped. The method always
     * returns true, so as a filter it passes every response through.
     */
    private Boolean updateLocalLogin(String login, EPassportApiResponse response) {
        AuthDataStore.saveLogin(login);
        HistoryAccountInfo historyAccountInfo = AuthDataStore.getHistoryAccountInfo(currentLogin);
        if (historyAccountInfo != null) {
            AuthDataStore.removeHistoryAccount(currentLogin);
            AuthDataStore.saveHistoryAccount(login, historyAccountInfo.getPassword());
        }
        User user = AuthDataStore.getUserByLogin(currentLogin);
        if (user != null) {
            AuthDataStore.removeUser(currentLogin);
            user.setLogin(login);
            AuthDataStore.saveUserToMap(user);
        }

        return Boolean.TRUE;
    }

    public void changeLoginName(String newLogin) {
        Map<String, String> params = new HashMap<>();
        params.put("newLogin", newLogin);
        view.hideLoading();
        // The filter sits after errorMappingTransformer and before observeOn, so the local rewrite
        // runs on the io thread. It runs only for items that reach it; an error emitted upstream
        // skips it.
        subscriptions.add(
            api.resetLoginName(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .filter(
                    response -> updateLocalLogin(newLogin, response)
                )
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        view.showLoading();
                        view.onModifySuccess();
                    }

                    @Override
                    public void onError(Throwable cause) {
                        view.showLoading();
                        view.showError(cause);
                    }
                }))
        );
    }

    public void loadCurrentAccount() {
        view.hideLoading();
        // onNext hands the view the bizAccount nested in the response data.
        subscriptions.add(api.getCurrentAccountInfo(EPassportSdkManager.getToken())
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<BizAccountInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<BizAccountInfo> response) {
                        view.showLoading();
                        view.showAccountInfo(response.getData().getBizAccount());
                    }

                    @Override
                    public void onError(Throwable cause) {
                        view.showLoading();
                        view.showAccountInfoError(cause);
                    }
                })));
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onDestroy() {
        // Unlike clear, unsubscribe leaves the composite closed, so any subscription added
        // afterwards is unsubscribed at once.
        subscriptions.unsubscribe();
    }

    @Override
    public void setLoadingVisible(boolean hidden) {
    }

}
