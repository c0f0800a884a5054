/*
 * Handles an account login that needs an SMS code. sendSmsPassword posts the login and part fields
 * to sendSmsForPassword and starts a countdown when the result is 1. verifyAndLogin sends login,
 * password and the SMS code in one loginWithAccount request. Both follow the same RxJava shape: a
 * reused field map, the call on the io scheduler, results on the ui scheduler, a captcha retry
 * through BizErrorHelper.captchaErrorResume that re-sends the map with captcha keys, and the
 * Subscription kept in mSubscriptions. Neither request goes through ObservableUtil.appendParams,
 * and mEPassportApi must be set before either one runs.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.SmsVerifyContract;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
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

public class SmsVerifyPresenter implements SmsVerifyContract.Presenter {

    /**
     * Package-visible so SmsVerifyPresenter_MembersInjector can assign it; it stays null after the
     * two-argument constructor until injection runs.
     */
    @Inject
    EPassportApi mEPassportApi;
    private SmsVerifyContract.View mView;
    private BaseSchedulerProvider mSchedulerProvider;
    private CompositeSubscription mSubscriptions;

    /**
     * mEPassportApi has to be injected before sendSmsPassword or verifyAndLogin is called.
     */
    public SmsVerifyPresenter(SmsVerifyContract.View view, BaseSchedulerProvider schedulerProvider) {
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    public SmsVerifyPresenter(SmsVerifyContract.View view, EPassportApi mEPassportApi, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        this.mEPassportApi = mEPassportApi;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Shared by sendSmsPassword and its captcha retry; clearing it on each call keeps captcha keys
     * from an earlier try from being sent.
     */
    private HashMap<String, String> mSmsPassword = new HashMap<>();

    @Override
    public void sendSmsPassword(final String login, final String partKey) {
        mSmsPassword.clear();
        mSmsPassword.put("login", login);
        // part_key is sent only when it is non-null and non-empty, whereas verifyAndLogin always
        // puts it, even when it is null.
        if (partKey != null && !partKey.equals("")) {
            mSmsPassword.put("part_key", partKey);
        }
        // part_type is read from the global account params at call time, not taken from a caller
        // argument.
        mSmsPassword.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        // This fixed value matches the 8 passed to captchaErrorResume below.
        mSmsPassword.put("verify_event", "8");
        // observeOn(ui) comes before onErrorResumeNext so the error handler can touch the view;
        // the later subscribeOn(io) moves the first request onto the io scheduler.
        Subscription subscription = mEPassportApi.sendSmsForPassword(mSmsPassword)
                .compose((RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult()))
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(final Throwable throwable) {
                        // doOnSubscribe below fires only for the first subscription, so the
                        // spinner stays hidden during any captcha retry started from here.
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(
                                mView,
                                throwable,
                                8,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captCodeEditText, String captchaToken) {
                                        // Captcha keys go into the same map, so the retry repeats
                                        // login, part_key, part_type and verify_event.
                                        mSmsPassword.put("captcha_v_token", captchaToken);
                                        mSmsPassword.put("captcha_code", captCodeEditText);
                                        return mEPassportApi.sendSmsForPassword(mSmsPassword)
                                                .compose((RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult()))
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
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(final BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        mView.showProgress(false);
                        // A countdown starts only for a non-null response whose data has result 1;
                        // otherwise the spinner is hidden and nothing else is shown.
                        if (phoneResultBizApiResponse != null && phoneResultBizApiResponse.getData() != null
                                && phoneResultBizApiResponse.getData().result == 1) {
                            countDown();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Account-login parameters, reused across calls and read again by the captcha retry.
     */
    private Map<String, String> mAccountLoginMap = new HashMap<>();

    @Override
    public void verifyAndLogin(final String loginKey, final String password, final String smsCode, final String partKey) {
        mAccountLoginMap.clear();
        mAccountLoginMap.put("login", loginKey);
        mAccountLoginMap.put("password", password);
        // sms_verify is fixed to "1" and sent alongside the caller's smsCode on an ordinary
        // loginWithAccount request.
        mAccountLoginMap.put("sms_verify", "1");
        mAccountLoginMap.put("sms_code", smsCode);
        mAccountLoginMap.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        mAccountLoginMap.put("part_key", partKey);
        Subscription subscription = mEPassportApi.loginWithAccount(mAccountLoginMap)
                .compose((RxTransformer.<BizApiResponse<User>>handleResumeResult()))
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(final Throwable throwable) {
                        mView.showProgress(false);
                        // Passes 1 here, unlike the 8 used for the SMS request; the retry re-sends
                        // login, password and SMS code together with the captcha keys.
                        return BizErrorHelper.captchaErrorResume(
                                mView,
                                throwable,
                                1,
                                new Func2<String, String, Observable<BizApiResponse<User>>>() {
                                    @Override
                                    public Observable<BizApiResponse<User>> call(String captCodeEditText, String captchaToken) {
                                        mAccountLoginMap.put("captcha_v_token", captchaToken);
                                        mAccountLoginMap.put("captcha_code", captCodeEditText);
                                        return mEPassportApi.loginWithAccount(mAccountLoginMap)
                                                .compose((RxTransformer.<BizApiResponse<User>>handleResumeResult()))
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
                    public void call(final BizApiResponse<User> userBizApiResponse) {
                        mView.showProgress(false);
                        // The data goes to the view as it is; unlike MobileLoginPresenter, there
                        // is no saveAccountInfo call and no weak-password branch.
                        mView.loginSuccess(userBizApiResponse.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Reached when the error is not resumed or the captcha retry fails;
                        // BizErrorHelper handles it, and loginFailed lets the view react.
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                        mView.loginFailed(throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unSubscribe() {
        // clear() cancels both kinds of request at once and leaves the composite open for new
        // ones.
        mSubscriptions.clear();
    }


    /**
     * Same countdown hookup as MobileLoginPresenter: onStart reports the SMS as sent, and each
     * tick passes the remaining count to the view.
     */
    private void countDown() {
        ObservableUtil.rxCountDown(mSchedulerProvider, new ObservableUtil.CountDownListener() {
            @Override
            public void onStart() {
                mView.smsAlreadySend();
            }

            @Override
            public void onBeating(Integer integer) {
                mView.countdown(integer);
            }

        });
    }


}
