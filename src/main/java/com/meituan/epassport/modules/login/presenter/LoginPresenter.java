/*
 * Presenter for LoginContract with three request flows: account-and-password login, mobile login
 * with an SMS code, and sending that code. Each flow has its own parameter map held in a field.
 * Every flow writes the fingerprint and uuid from ObservableUtil.appendParams into the global
 * BizInitParams and calls EPassportApi on the io scheduler. Each resubmits with captcha values
 * through BizErrorHelper.captchaErrorResume and reports to the view on the UI scheduler. When a
 * send returns result 1, a 60-to-0 countdown starts. Request subscriptions share one
 * CompositeSubscription that unSubscribe clears.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.login.LoginContract;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ObservableUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * Unlike AccountLoginPresenter, the account flow here sends no remember_password and never calls
 * isChecked or savePwdInfo. It records the login through saveAccountToHistory instead.
 */
@Deprecated
public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;
    private BaseSchedulerProvider mSchedulerProvider;

    /**
     * Each flow has its own map, so a code send does not disturb a mobile login's parameters. Each
     * map is cleared at the start of its flow and read again by its captcha retry.
     */
    private Map<String, String> mAccountLoginMap = new HashMap<>();
    private Map<String, String> mMobileLoginMap = new HashMap<>();
    private Map<String, String> mRetrieveCodeMap = new HashMap<>();

    /**
     * Null after the two-argument constructor until a members injector sets it; every flow
     * dereferences it inside its request function.
     */
    @Inject
    EPassportApi mEPassportApi;

    /**
     * Tracks the request subscriptions of all three flows; clear() unsubscribes them and leaves
     * the container reusable.
     */
    private CompositeSubscription mSubscriptions;

    public LoginPresenter(LoginContract.View view, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    public LoginPresenter(LoginContract.View view, EPassportApi passportApi, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mEPassportApi = passportApi;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void doLoginWithAccount(final AccountLoginInfo loginInfo) {
        // Each account login starts with four entries: login, password, part_type and part_key.
        // The captcha retry adds two more.
        mAccountLoginMap.clear();
        mAccountLoginMap.put("login", loginInfo.getLogin().toString());
        mAccountLoginMap.put("password", loginInfo.getPassword().toString());
        mAccountLoginMap.put("part_type", loginInfo.getPartType() + "");
        mAccountLoginMap.put("part_key", loginInfo.getPartKey() + "");

        // appendParams hands this Func2 a fingerprint and uuid. They are written into the shared
        // BizInitParams before loginWithAccount is called with the map.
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
                        // Runs on the UI scheduler because of the preceding observeOn. Progress is
                        // hidden before BizErrorHelper.captchaErrorResume, whose returned
                        // Observable replaces the failed request; any error it emits goes to the
                        // error action below.
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 1, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                // Values from the captcha step go into the account map, replacing
                                // any left by an earlier captcha round.
                                mAccountLoginMap.put("captcha_v_token", token);
                                mAccountLoginMap.put("captcha_code", code);
                                // The retry keeps the handleResumeResult check. It adds
                                // subscribeOn(io) because it is subscribed from the resume
                                // function on the UI thread, which the outer subscribeOn does not
                                // cover.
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
                        // Sits below subscribeOn, so it runs on the thread calling
                        // doLoginWithAccount, before the request is sent.
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> userBizApiResponse) {
                        mView.showProgress(false);
                        User mUser = userBizApiResponse.getData();
                        // Saves the account and adds its login to history, then either forces a
                        // password change for a weak password or reports success. Both saves
                        // happen first in each case.
                        mView.saveAccountInfo(mUser);
                        mView.saveAccountToHistory(mUser.getLogin());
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
                            // Code 2002 opens SMS verification with the stored login, password and
                            // part_key plus getMaskMobile. It then returns, so neither
                            // handleThrowable nor loginFailure runs.
                            if (serverException.code == 2002) {
                                mView.startSmsVerifyActivity(mAccountLoginMap.get("login"), mAccountLoginMap.get("password"), serverException.getMaskMobile(), mAccountLoginMap.get("part_key"));
                                return;
                            }
                        }
                        // All other errors are handled by BizErrorHelper before loginFailure.
                        BizErrorHelper.handleThrowable(mView, throwable);
                        mView.loginFailure(throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public void doLoginWithMobile(MobileLoginInfo mobileLoginInfo) {
        // Each attempt has four entries: mobile, sms_code, intercode and part_type. A captcha
        // retry adds captcha_v_token and captcha_code, making six.
        mMobileLoginMap.clear();
        mMobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());

        mMobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        mMobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
        mMobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");

        // Same pipeline shape as doLoginWithAccount: fingerprint and uuid go into BizInitParams,
        // loginWithMobile runs on io, and the captcha resume and results run on the UI scheduler.
        Subscription subscription = ObservableUtil.appendParams(
                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                    @Override
                    public Observable<BizApiResponse<User>> call(String fingerPrint, String uuid) {
                        BizInitParams params = AccountGlobal.INSTANCE.getAccountParams();
                        params.setFingerPrint(fingerPrint);
                        params.setUuid(uuid);
                        return mEPassportApi.loginWithMobile(mMobileLoginMap);
                    }
                })
                .compose(RxTransformer.<BizApiResponse<User>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(Throwable throwable) {
                        mView.showProgress(false);
                        // Passes 2 where the account flow passes 1. The retry adds the captcha
                        // keys to the mobile map and repeats loginWithMobile on io.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 2, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String code, String token) {
                                mMobileLoginMap.put("captcha_v_token", token);
                                mMobileLoginMap.put("captcha_code", code);
                                return mEPassportApi.loginWithMobile(mMobileLoginMap)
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
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(BizApiResponse<User> userBizApiResponse) {
                        mView.showProgress(false);
                        User mUser = userBizApiResponse.getData();
                        // Unlike the account flow, success here saves the account without adding
                        // it to history before the weak-password check.
                        mView.saveAccountInfo(mUser);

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
                        // Mobile login has no 2002 branch: every error goes to BizErrorHelper and
                        // then to loginFailure.
                        BizErrorHelper.handleThrowable(mView, throwable);
                        mView.loginFailure(throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void sendRetrieveCode(RetrieveInfo retrieveInfo) {
        // Three entries: mobile as given, part_type and intercode. The captcha retry adds two more
        // keys to this map.
        mRetrieveCodeMap.clear();
        mRetrieveCodeMap.put("mobile", retrieveInfo.getMobile());
        mRetrieveCodeMap.put("part_type", retrieveInfo.getPartType() + "");
        mRetrieveCodeMap.put("intercode", retrieveInfo.getIntercode() + "");

        // Sends the code through sendMobileLoginSms. It uses the same fingerprint, captcha-retry
        // and threading steps as the login flows, and passes 2 to captchaErrorResume.
        Subscription subscription = ObservableUtil.appendParams(
                new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                    @Override
                    public Observable<BizApiResponse<SendSmsResult>> call(String fingerPrint, String uuid) {
                        BizInitParams params = AccountGlobal.INSTANCE.getAccountParams();
                        params.setFingerPrint(fingerPrint);
                        params.setUuid(uuid);
                        return mEPassportApi.sendMobileLoginSms(mRetrieveCodeMap);
                    }
                })
                .compose(RxTransformer.<BizApiResponse<SendSmsResult>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<SendSmsResult>>>() {
                    @Override
                    public Observable<BizApiResponse<SendSmsResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        // The resume hides progress on the UI thread; the retry then resends the
                        // code with the captcha keys on io.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 2, new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                            @Override
                            public Observable<BizApiResponse<SendSmsResult>> call(String code, String token) {
                                mRetrieveCodeMap.put("captcha_v_token", token);
                                mRetrieveCodeMap.put("captcha_code", code);
                                return mEPassportApi.sendMobileLoginSms(mRetrieveCodeMap)
                                        .compose(RxTransformer.<BizApiResponse<SendSmsResult>>handleResumeResult())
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
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<SendSmsResult>>() {
                    @Override
                    public void call(BizApiResponse<SendSmsResult> resultBizApiResponse) {

                        mView.showProgress(false);
                        // The countdown starts only when data is present and getResult() is 1. Any
                        // other result just hides progress, with no further view call.
                        if (resultBizApiResponse.getData() != null && resultBizApiResponse.getData().getResult() == 1) {
                            countdown();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                        // A failed send is reported through loginFailure, the same callback used
                        // for a failed login.
                        mView.loginFailure(throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Tells the view the code was sent, then sends the values 60 down to 0, one per second, to
     * countdown on the UI scheduler.
     */
    private void countdown() {
        mView.smsAlreadySend();
        // The first tick comes 2 seconds after subscribing, with value 0, which maps to 60. Tick n
        // gives 60 - n, so tick 60, at 62 seconds, gives 0. takeUntil emits that 0 and completes,
        // for 61 values in all.
        Observable.interval(2, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // aLong counts ticks from 0, so the result is the seconds left.
                        return 60 - (aLong.intValue());
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer second) {
                        return second == 0;
                    }
                })
                .onBackpressureDrop()
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // onBackpressureDrop above makes a slow UI consumer miss ticks instead of
                        // buffering them, so the view may skip a number.
                        mView.countdown(integer);
                    }
                });
    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }
}
