/*
 * Runs account-and-password login for AccountLoginContract.View. doLoginWithAccount fills a
 * parameter map held in a field and writes the fingerprint and uuid from
 * ObservableUtil.appendParams into the global BizInitParams. It then calls EPassportApi on the io
 * scheduler and resubmits the map with captcha values through BizErrorHelper.captchaErrorResume.
 * Results reach the view on the UI scheduler. Subscriptions collect in one CompositeSubscription
 * that unSubscribe clears.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.login.AccountLoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ObservableUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * 账户密码登录的Presenter
 */
public class AccountLoginPresenter implements AccountLoginContract.Presenter {
    private AccountLoginContract.View mView;
    private BaseSchedulerProvider mSchedulerProvider;

    /**
     * Shared by three users: the request, the captcha retry, which adds two keys, and the error
     * handler, which reads login, password and part_key back from it.
     */
    private Map<String, String> mAccountLoginMap = new HashMap<>();

    /**
     * Stays null after the two-argument constructor until a members injector assigns it.
     */
    @Inject
    EPassportApi mEPassportApi;

    /**
     * clear() in unSubscribe unsubscribes every login but keeps the container usable for the next
     * one.
     */
    private CompositeSubscription mSubscriptions;

    public AccountLoginPresenter(AccountLoginContract.View view, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    public AccountLoginPresenter(AccountLoginContract.View view, EPassportApi passportApi, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mEPassportApi = passportApi;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void doLoginWithAccount(final AccountLoginInfo loginInfo) {
        // Clearing drops captcha keys left by an earlier attempt, so each login starts with five
        // entries. A captcha retry brings it to seven, and another retry overwrites the same two
        // keys.
        mAccountLoginMap.clear();
        mAccountLoginMap.put("login", loginInfo.getLogin().toString());
        mAccountLoginMap.put("password", loginInfo.getPassword().toString());
        mAccountLoginMap.put("part_type", loginInfo.getPartType() + "");
        mAccountLoginMap.put("part_key", loginInfo.getPartKey() + "");
        mAccountLoginMap.put("remember_password", loginInfo.getRememberPwd() + "");

        Subscription subscription = ObservableUtil.appendParams(
                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                    @Override
                    public Observable<BizApiResponse<User>> call(String fingerPrint, String uuid) {
                        BizInitParams params = AccountGlobal.INSTANCE.getAccountParams();
                        params.setFingerPrint(fingerPrint);
                        params.setUuid(uuid);
                        return mEPassportApi.loginWithAccount(mAccountLoginMap);
                    }
                })
                .compose(RxTransformer.<BizApiResponse<User>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        // Runs on the UI scheduler because of the observeOn just above. The
                        // Observable that captchaErrorResume returns replaces the failed request,
                        // and any error it emits reaches the error action below.
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                mAccountLoginMap.put("captcha_v_token", token);
                                mAccountLoginMap.put("captcha_code", code);
                                // The retried request goes through the same handleResumeResult
                                // check. It needs its own subscribeOn(io) because it is subscribed
                                // from the resume function on the UI thread, which the outer
                                // subscribeOn does not cover.
                                return mEPassportApi.loginWithAccount(mAccountLoginMap)
                                        .compose(RxTransformer.<BizApiResponse<User>>handleResumeResult())
                                        .subscribeOn(mSchedulerProvider.io());
                            }
                        });
                    }
                })
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Sits below subscribeOn, so it runs on the thread that calls
                        // doLoginWithAccount, before the request starts.
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> userBizApiResponse) {
                        mView.showProgress(false);
                        User mUser = userBizApiResponse.getData();
                        mView.saveAccountInfo(mUser);
                        // savePwdInfo receives the caller's loginInfo, and only when isChecked is
                        // true. saveAccountInfo has already run even when the weak-password branch
                        // follows.
                        if (mView.isChecked()) mView.savePwdInfo(loginInfo);
                        if (mUser.isWeakPassword()) {
                            mView.redirectToChangePwd();
                        } else {
                            mView.loginSuccess(mUser);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        if (throwable instanceof ServerException) {
                            ServerException serverException = (ServerException) throwable;
                            // Code 2002 opens SMS verification with the map's login, password and
                            // part_key plus getMaskMobile. It then returns before handleThrowable,
                            // so loginFailure is not called.
                            if (serverException.code == 2002) {
                                mView.startSmsVerifyActivity(mAccountLoginMap.get("login"), mAccountLoginMap.get("password"), serverException.getMaskMobile(), mAccountLoginMap.get("part_key"));
                                return;
                            }
                        }
                        // Every other error, server or not, goes to BizErrorHelper and then to
                        // loginFailure.
                        BizErrorHelper.handleThrowable(mView, throwable);
                        mView.loginFailure(throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }
}
