/*
 * Runs the SMS steps of rebinding a phone: sending and checking a code for the logged-in account's
 * number ("old") and for a new number, then binding the new number. Each public call refills one
 * of two shared parameter maps and starts one request chain. The chain writes the fingerprint and
 * uuid into the global account params, calls the API on the io scheduler, and reports to the view
 * on the ui scheduler. A captcha step can re-issue a failed request. A successful send starts a
 * countdown, and every chain's subscription goes into one composite that unSubscribe clears.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.bindphone.RebindPhoneContract;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.CountDownHandler;
import com.meituan.epassport.utils.ObservableUtil;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class RebindPhonePresenter implements RebindPhoneContract.Presenter {

    /**
     * Package-visible so the members injector can assign it. Only the three-argument constructor
     * sets it directly, so a presenter built with the two-argument constructor needs injection
     * before any request runs.
     */
    @Inject
    EPassportApi mEPassportApi;
    private BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds every request subscription the four chains create, so one clear cancels all pending
     * work.
     */
    private CompositeSubscription mSubscriptions;
    private RebindPhoneContract.View mView;
    /**
     * Parameters for sending a code. sendSmsCode rebuilds the map, and a captcha retry adds its
     * token and key to it. The map is read when the API call is made, not copied when the chain is
     * built.
     */
    private HashMap<String, String> mSendSmsCodeMap = new HashMap<>();
    /**
     * Parameters for verifying a code. The bind requests in verifyNewSmsCode and
     * handleVerifySmsResult also take "mobile" and "intercode" from here, so they bind the number
     * given to the last verifySmsCode call.
     */
    private HashMap<String, String> mVerifySmsCodeMap = new HashMap<>();

    /**
     * Leaves mEPassportApi unset; the field must be filled by injection before a send or verify
     * call, or the API call inside the chain has no target.
     */
    public RebindPhonePresenter(RebindPhoneContract.View mView, BaseSchedulerProvider provider) {
        this.mView = mView;
        this.mSchedulerProvider = provider;
        this.mSubscriptions = new CompositeSubscription();
    }

    /**
     * Takes the API directly, so no injection step is needed.
     */
    public RebindPhonePresenter(RebindPhoneContract.View mView, EPassportApi mEPassportApi, BaseSchedulerProvider provider) {
        this.mView = mView;
        this.mEPassportApi = mEPassportApi;
        this.mSchedulerProvider = provider;
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void sendSmsCode(String phone, String interCode, boolean isNewPhone) {
        // Clearing first drops captcha_v_token and captcha_code left by an earlier captcha retry,
        // so a new send starts without them.
        mSendSmsCodeMap.clear();
        mSendSmsCodeMap.put("verify_event", "6");
        // part_type is read from the global account params at call time and turned into a string
        // by concatenating it with an empty string.
        mSendSmsCodeMap.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        mSendSmsCodeMap.put("mobile", phone);
        mSendSmsCodeMap.put("intercode", interCode);
        // Only the endpoint and the countdown target differ between the two branches; both read
        // the same map.
        if (isNewPhone) {
            sendNewSmsCode();
        }else {
            sendOldSmsCode();
        }
    }

    @Override
    public void verifySmsCode(String smsCode, String phone, String interCode, boolean isNewPhone) {
        // Clearing first drops captcha fields left by an earlier verify retry.
        mVerifySmsCodeMap.clear();
        mVerifySmsCodeMap.put("verify_event", "6");
        mVerifySmsCodeMap.put("part_type", AccountGlobal.INSTANCE.getAccountParams().getPartType() + "");
        mVerifySmsCodeMap.put("mobile", phone);
        mVerifySmsCodeMap.put("sms_code", smsCode);
        mVerifySmsCodeMap.put("intercode", interCode);

        // The new-number branch also binds the number after a successful check; the old-number
        // branch only reports success.
        if (isNewPhone) {
            verifyNewSmsCode();
        }else {
            verifyOldSmsCode();
        }
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes everything but leaves the composite usable, so later calls can
        // still add subscriptions.
        mSubscriptions.clear();
    }

    /**
     * Sends a code to the logged-in account's number; on a reply with result 1 it starts the
     * countdown for the old number.
     */
    private void sendOldSmsCode() {
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(final String fp, final String uuid) {
                BizInitParams initParams = AccountGlobal.INSTANCE.getAccountParams();
                // The fingerprint and uuid supplied to this function are stored on the shared
                // global params before the request is built, so the request made next sees the
                // current values.
                initParams.setFingerPrint(fp);
                initParams.setUuid(uuid);
                return mEPassportApi.sendLoggedInAccountSmsCode(mSendSmsCodeMap);
            }
        }).compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        // Progress is hidden before the error goes to captchaErrorResume. That
                        // call gets the view, the value 7 as passed here, and a retry function.
                        // Errors it does not resume reach the error callback below.
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 7,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String key, String token) {
                                        // The captcha token and key are written into the shared
                                        // send map and stay there until the next sendSmsCode
                                        // clears it.
                                        mSendSmsCodeMap.put("captcha_v_token", token);
                                        mSendSmsCodeMap.put("captcha_code", key);
                                        // The retry gets its own handleResumeResult and
                                        // subscribeOn io because it runs as a new inner stream,
                                        // outside the operators above.
                                        return mEPassportApi.sendLoggedInAccountSmsCode(mSendSmsCodeMap).compose(RxTransformer.<PhoneResult>handleResumeResult()).subscribeOn(mSchedulerProvider.io());
                                    }
                                });
                    }
                })
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // No subscribeOn follows doOnSubscribe, so this runs on the thread that
                        // calls subscribe, right when the chain starts.
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        mView.showProgress(false);
                        // A null response, null data or a result other than 1 only hides progress;
                        // the view gets no further callback.
                        if (phoneResultBizApiResponse != null && phoneResultBizApiResponse.getData() != null) {
                            PhoneResult result = phoneResultBizApiResponse.getData();
                            if (result.getResult() == 1) {
                                // true selects the old-number view callbacks in countdown.
                                countdown(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        // Gets errors that the captcha resume did not absorb, including a failed
                        // captcha retry.
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Same chain as sendOldSmsCode, but it uses the sendSmsCode endpoint and starts the countdown
     * for the new number.
     */
    private void sendNewSmsCode() {
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(final String fp, final String uuid) {
                BizInitParams initParams = AccountGlobal.INSTANCE.getAccountParams();
                initParams.setFingerPrint(fp);
                initParams.setUuid(uuid);
                return mEPassportApi.sendSmsCode(mSendSmsCodeMap);
            }
        }).compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 7,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String key, String token) {
                                        mSendSmsCodeMap.put("captcha_v_token", token);
                                        mSendSmsCodeMap.put("captcha_code", key);
                                        return mEPassportApi.sendSmsCode(mSendSmsCodeMap).compose(RxTransformer.<PhoneResult>handleResumeResult()).subscribeOn(mSchedulerProvider.io());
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
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        mView.showProgress(false);
                        if (phoneResultBizApiResponse != null && phoneResultBizApiResponse.getData() != null) {
                            PhoneResult result = phoneResultBizApiResponse.getData();
                            if (result.getResult() == 1) {
                                countdown(false);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Checks the code sent to the logged-in account's number. The captcha resume here gets 6
     * instead of 7, and a result of 1 ends in verifyOldSmsSuccess instead of a countdown.
     */
    private void verifyOldSmsCode() {
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(final String fp, final String uuid) {
                BizInitParams initParams = AccountGlobal.INSTANCE.getAccountParams();
                initParams.setFingerPrint(fp);
                initParams.setUuid(uuid);
                return mEPassportApi.verifyLoggedInAccountSmsCode(mVerifySmsCodeMap);
            }
        }).compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 6,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String key, String token) {
                                        // The captcha fields go into the shared verify map, so
                                        // they stay until the next verifySmsCode clears it.
                                        mVerifySmsCodeMap.put("captcha_v_token", token);
                                        mVerifySmsCodeMap.put("captcha_code", key);
                                        return mEPassportApi.verifyLoggedInAccountSmsCode(mVerifySmsCodeMap).compose(RxTransformer.<PhoneResult>handleResumeResult()).subscribeOn(mSchedulerProvider.io());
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
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        mView.showProgress(false);
                        if (phoneResultBizApiResponse != null && phoneResultBizApiResponse.getData() != null) {
                            PhoneResult result = phoneResultBizApiResponse.getData();
                            if (result.getResult() == 1) {
                                mView.verifyOldSmsSuccess();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Checks the new number's code and binds it in one chain. The flatMap makes the stream emit
     * the bind response, not the verify response. The first resume handles captcha errors. The
     * second catches code 1018 from any earlier stage, including a bind, and waits for the user's
     * confirmation. Any other error reaches the error callback.
     */
    private void verifyNewSmsCode() {
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(final String fp, final String uuid) {
                BizInitParams initParams = AccountGlobal.INSTANCE.getAccountParams();
                initParams.setFingerPrint(fp);
                initParams.setUuid(uuid);
                // handleVerifySmsResult turns the verify reply into either a bind request or an
                // error, so the handleResumeResult applied below also covers that bind request.
                return mEPassportApi.verifySmsCode(mVerifySmsCodeMap).flatMap(new Func1<BizApiResponse<PhoneResult>, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        return handleVerifySmsResult(phoneResultBizApiResponse);
                    }
                });
            }
        }).compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        // 6 is passed to captchaErrorResume as in verifyOldSmsCode. Unlike the
                        // other chains, the retry here does not verify again; it goes to the bind.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 6,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                        @Override
                                        public Observable<BizApiResponse<PhoneResult>> call(String key, String token) {
                                            // After the captcha step this goes straight to the
                                            // bind with forcebind 0 and the captcha token and key,
                                            // using the mobile and intercode stored by
                                            // verifySmsCode.
                                            HashMap<String, String> bindMap = new HashMap<String, String>();
                                            bindMap.put("captcha_v_token", token);
                                            bindMap.put("captcha_code", key);
                                            bindMap.put("forcebind", "0");
                                            bindMap.put("mobile", mVerifySmsCodeMap.get("mobile"));
                                            bindMap.put("intercode", mVerifySmsCodeMap.get("intercode"));
                                            return mEPassportApi.bindMobile(bindMap).compose(RxTransformer.<PhoneResult>handleResumeResult())
                                                    .subscribeOn(mSchedulerProvider.io());
                                    }
                                });
                    }
                })
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        // Only a ServerException with code 1018 is resumed; every other throwable
                        // is emitted again unchanged at the return below.
                        if (throwable instanceof ServerException) {
                            // 1018: ask the user to confirm, then retry the binding with forcebind set
                            if (((ServerException) throwable).code == 1018) {
                                mView.showBindDialogFragment(((ServerException) throwable).message);
                                // Every item the view publishes starts one forced bind request;
                                // until the view emits, the chain stays open with no result.
                                return mView.publishBindObservable().flatMap(new Func1<Void, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(Void aVoid) {
                                        // This map has no captcha fields; only forcebind, mobile
                                        // and intercode are sent.
                                        HashMap<String, String> bindMap = new HashMap<String, String>();
                                        bindMap.put("forcebind", "1");
                                        bindMap.put("mobile", mVerifySmsCodeMap.get("mobile"));
                                        bindMap.put("intercode", mVerifySmsCodeMap.get("intercode"));
                                        return  mEPassportApi.bindMobile(bindMap).compose(RxTransformer.<PhoneResult>handleResumeResult())
                                                .subscribeOn(mSchedulerProvider.io());
                                    }
                                });
                            }
                        }
                        // Emitted again as an error so the subscriber's error callback hands it to
                        // BizErrorHelper.
                        return Observable.error(throwable);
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
                    public void call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                        mView.showProgress(false);
                        if (phoneResultBizApiResponse != null && phoneResultBizApiResponse.getData() != null) {
                            PhoneResult result = phoneResultBizApiResponse.getData();
                            // Reads the result field directly, where the other chains call
                            // getResult(); a value of 1 calls verifyNewSmsSuccess.
                            if (result.result == 1) {
                                mView.verifyNewSmsSuccess();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Unlike the other three chains, this callback does not call
                        // showProgress(false) before handling the error.
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Maps a verify reply to the next step. A success with result 1 gives a bind with forcebind 0.
     * A success with any other result gives a plain Exception, which the 1018 check skips. A
     * failure is wrapped as a ServerException and passed to captchaErrorResume with 1, whose retry
     * verifies again.
     */
    private Observable<BizApiResponse<PhoneResult>> handleVerifySmsResult( BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
        Observable<BizApiResponse<PhoneResult>> result;
        // When isSuccess is true, getData must be non-null, and when it is false, getError must be
        // non-null; both are dereferenced without a check.
        if (phoneResultBizApiResponse.isSuccess()) {
            PhoneResult pwdResult = phoneResultBizApiResponse.getData();
            if (pwdResult.getResult() == 1) {
                HashMap<String, String> bindMap = new HashMap<String, String>();
                bindMap.put("forcebind", "0");
                bindMap.put("mobile", mVerifySmsCodeMap.get("mobile"));
                bindMap.put("intercode", mVerifySmsCodeMap.get("intercode"));
                // Returned without handleResumeResult or a scheduler, since the caller's chain
                // adds both.
                result = mEPassportApi.bindMobile(bindMap);
            }else {
                result = Observable.error(new Exception("手机号验证失败"));
            }

        }else {
            // The server error code and message are copied into a ServerException so
            // captchaErrorResume can inspect them like any other server error.
            ServerException ex = new ServerException(phoneResultBizApiResponse.getError().getCode(), phoneResultBizApiResponse.getError().getMessage());
            result = BizErrorHelper.captchaErrorResume(mView, ex, 1, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                @Override
                public Observable<BizApiResponse<PhoneResult>> call(String key, String token) {
                    // The retry sends the same verify map again with the captcha token and key
                    // added. It applies the same result check, but a second failure becomes a
                    // plain error with no further captcha prompt.
                    mVerifySmsCodeMap.put("captcha_v_token", token);
                    mVerifySmsCodeMap.put("captcha_code", key);
                    return  mEPassportApi.verifySmsCode(mVerifySmsCodeMap).flatMap(new Func1<BizApiResponse<PhoneResult>, Observable<BizApiResponse<PhoneResult>>>() {
                        @Override
                        public Observable<BizApiResponse<PhoneResult>> call(BizApiResponse<PhoneResult> phoneResultBizApiResponse) {
                            Observable<BizApiResponse<PhoneResult>> result;
                            if (phoneResultBizApiResponse.isSuccess()) {
                                PhoneResult pwdResult = phoneResultBizApiResponse.getData();
                                if (pwdResult.getResult() == 1) {
                                    HashMap<String, String> bindMap = new HashMap<String, String>();
                                    bindMap.put("forcebind", "0");
                                    bindMap.put("mobile", mVerifySmsCodeMap.get("mobile"));
                                    bindMap.put("intercode", mVerifySmsCodeMap.get("intercode"));
                                    result = mEPassportApi.bindMobile(bindMap);
                                }else {
                                    result = Observable.error(new Exception("手机号验证失败"));
                                }

                            }else {
                                ServerException ex = new ServerException(phoneResultBizApiResponse.getError().getCode(), phoneResultBizApiResponse.getError().getMessage());
                                // On the retry a failure stays an error, so a second captcha
                                // failure reaches the subscriber rather than prompting again.
                                result = Observable.error(ex);
                            }
                            return result;
                        }
                    });
                }
            });
        }
        return result;
    }

    /**
     * CountDownHandler is a single shared instance, so the old and new countdowns use the same
     * timer. The flag only chooses which view methods get onStart and each beat.
     */
    private void countdown(final boolean old) {
        CountDownHandler.getInstance().execute(mSchedulerProvider, new CountDownHandler.CountDownListener() {
            @Override
            public void onStart() {
                if (old) {
                    mView.oldSmsAlreadySend();
                }else {
                    mView.newSmsAlreadySend();
                }
            }

            @Override
            public void onBeating(Integer timestap) {
                // Progress is hidden on every beat; the chain's own success callback already hid
                // it, so this only repeats the call.
                mView.showProgress(false);
                if (old) {
                    mView.oldCountDown(timestap);
                }else {
                    mView.newCountDown(timestap);
                }

                // The beat that reports 0 stops the shared handler, so the view sees 0 once as the
                // final value.
                if (timestap == 0) {
                    CountDownHandler.getInstance().stop();
                }
            }
        });
    }
}
