/*
 * Runs the phone-binding flow against EPassportApi: sendRetrieveCode requests an SMS code and
 * starts a countdown of about a minute when the send succeeds, and verifySms checks the entered
 * code and then binds the mobile. Both store request parameters in maps owned by the presenter,
 * and the later captcha-retry and bind steps read those maps again, so each call clears and
 * refills its map first. A failure may resume through a captcha prompt, and server code 1018 opens
 * a confirmation dialog whose confirmations send a forced bind. Requests subscribe on the io
 * scheduler, view updates run on the ui scheduler, and request subscriptions are collected so
 * unSubscribe can cancel them.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.bindphone.BindPhoneContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ObservableUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter implements BindPhoneContract.Presenter {

    private BindPhoneContract.View mView;

    private BaseSchedulerProvider mSchedulerProvider;
    /**
     * Collects the SMS send and verify request subscriptions so unSubscribe can cancel them
     * together.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Parameters for sending the SMS code. The captcha retry adds its token and code to this same
     * map, and the clear at the start of the next send removes them.
     */
    private HashMap<String, String> mRetrieveCodeMap = new HashMap<>();
    /**
     * Parameters of the latest verifySms call. Every bind request built afterwards, including the
     * forced bind after the dialog, copies mobile and intercode from here, so a new verifySms call
     * changes what a pending bind sends.
     */
    private HashMap<String, String> mVerifySmsMap = new HashMap<>();

    /**
     * Filled by field injection when the two-argument constructor is used, and it must be set
     * before either request method runs.
     */
    @Inject
    EPassportApi mEPassportApi;

    /**
     * Leaves mEPassportApi to field injection.
     */
    public BindPhonePresenter(BindPhoneContract.View view,
                              BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Takes the API directly, so no injection step is needed before use.
     */
    public BindPhonePresenter(BindPhoneContract.View view, EPassportApi ePassportApi,
                              BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mEPassportApi = ePassportApi;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Marks the code as sent, disables the send button, then feeds the remaining seconds to the
     * view.
     */
    private void countdown() {
        mView.smsAlreadySend();
        mView.setBtnEnabled(false);
        // The first tick arrives after 2 seconds with t = 0, which maps to 60, and each later
        // second lowers the value by one, so t = 60 gives 0.
        Observable.interval(2, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        return 60 - t.intValue();
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer tickTime) {
                        return tickTime == 0;
                    }
                })
                .onBackpressureDrop()
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer leftMills) {
                        mView.countdown(leftMills);
                    }
                });
    }

    @Override
    public void sendRetrieveCode(RetrieveInfo retrieveInfo) {
        // Clearing first drops captcha fields left by an earlier send, so each send starts with
        // only the four base parameters.
        mRetrieveCodeMap.clear();

        mRetrieveCodeMap.put("mobile", retrieveInfo.getMobile());
        mRetrieveCodeMap.put("verify_event", "6");
        mRetrieveCodeMap.put("part_type", "" + retrieveInfo.getPartType());
        mRetrieveCodeMap.put("intercode", "" + retrieveInfo.getIntercode());
        // appendParams hands a fingerprint and uuid to this callback, which stores them on the
        // shared account params before the SMS request is made.
        Subscription subscription = ObservableUtil.appendParams(
                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(String fingerPrint, String uuid) {
                        BizInitParams params = AccountGlobal.INSTANCE.getAccountParams();
                        params.setFingerPrint(fingerPrint);
                        params.setUuid(uuid);
                        return mEPassportApi.sendSmsCode(mRetrieveCodeMap);
                    }
                })
                .compose(RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable,
                                1,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captcha, String captchaToken) {
                                        mRetrieveCodeMap.put("captcha_v_token", captchaToken);
                                        mRetrieveCodeMap.put("captcha_code", captcha);
                                        return mEPassportApi.sendSmsCode(mRetrieveCodeMap)
                                                .compose(RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult())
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
                    public void call(BizApiResponse<PhoneResult> response) {
                        mView.showProgress(false);
                        // Only a result of 1 starts the countdown, and any other result just hides
                        // the progress.
                        if (response.getData() != null &&
                                response.getData().result == 1) {
                            countdown();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        // Errors that the captcha step did not recover end here and are reported
                        // through the view.
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public void verifySms(MobileLoginInfo mobileLoginInfo) {
        // Clearing first removes captcha fields that an earlier verify retry put into this map.
        mVerifySmsMap.clear();

        //get smsParams
        mVerifySmsMap.put("mobile", mobileLoginInfo.getMobile().toString());
        // The mobile and SMS code above are converted with toString, so both must be non-null when
        // this is called.
        mVerifySmsMap.put("verify_event", "6");
        mVerifySmsMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        mVerifySmsMap.put("intercode", "" + mobileLoginInfo.getInterCode());
        mVerifySmsMap.put("part_type", "" + mobileLoginInfo.getPartType());
        // The first request verifies the code. Through handleVerifySmsResult it chains straight
        // into a bind with forcebind 0 when verification returns result 1.
        Subscription subscription = ObservableUtil.appendParams(
                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<BizApiResponse<PhoneResult>> call(String fingerPrint, String uuid) {
                        BizInitParams params = AccountGlobal.INSTANCE.getAccountParams();
                        params.setFingerPrint(fingerPrint);
                        params.setUuid(uuid);
                        return mEPassportApi.verifySmsCode(mVerifySmsMap)
                                .flatMap(new Func1<BizApiResponse<PhoneResult>, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(BizApiResponse<PhoneResult> response) {
                                        return handleVerifySmsResult(response);
                                    }
                                });
                    }
                })
                .compose(RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        return BizErrorHelper.captchaErrorResume(mView, throwable,
                                1,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captcha, String captchaToken) {
                                        // A fresh map is built, so on this path the captcha fields
                                        // never enter mVerifySmsMap.
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("captcha_v_token", captchaToken);
                                        map.put("captcha_code", captcha);
                                        map.put("forcebind", "0");
                                        map.put("mobile", mVerifySmsMap.get("mobile"));
                                        map.put("intercode", mVerifySmsMap.get("intercode"));
                                        return mEPassportApi.bindMobile(map)
                                                .compose(RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult())
                                                .subscribeOn(mSchedulerProvider.io());
                                    }
                                });
                    }
                })
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        if (throwable instanceof ServerException) {
                            ServerException e = (ServerException) throwable;
                            // 1018: ask the user to confirm, then retry the binding with forcebind set
                            if (e.code == 1018) {
                                // The server message becomes the dialog text. The chain then waits
                                // on the view's observable, and each emission sends a bind using
                                // the mobile and intercode still held in mVerifySmsMap.
                                mView.showBindDialogFragment(e.message);
                                return mView.publishBindObservable()
                                        .flatMap(new Func1<Void, Observable<BizApiResponse<PhoneResult>>>() {

                                            @Override
                                            public Observable<BizApiResponse<PhoneResult>> call(Void aVoid) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("forcebind", "1");
                                                map.put("mobile", mVerifySmsMap.get("mobile"));
                                                map.put("intercode", mVerifySmsMap.get("intercode"));
                                                return mEPassportApi.bindMobile(map)
                                                        .compose(RxTransformer.<BizApiResponse<PhoneResult>>handleResumeResult())
                                                        .subscribeOn(mSchedulerProvider.io());
                                            }
                                        });
                            }
                        }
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
                    public void call(BizApiResponse<PhoneResult> response) {
                        mView.showProgress(false);
                        // Only result 1 reports success, and any other result, or a null response,
                        // just hides the progress.
                        if (response != null && response.getData() != null &&
                                response.getData().result == 1) {
                            mView.bindSuccess();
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
     * Turns the verify response into the next step. Success with result 1 becomes a bind request
     * with forcebind 0, and success with any other result becomes an error instead of a bind. A
     * failed response is wrapped as a ServerException built from its error code and message and
     * passed to captchaErrorResume, so a captcha error can prompt the user. For example, a success
     * response carrying result 0 yields an error observable and no bind request is made.
     */
    private Observable<BizApiResponse<PhoneResult>> handleVerifySmsResult(BizApiResponse<PhoneResult> response) {
        Observable<BizApiResponse<PhoneResult>> observable;
        if (response.isSuccess()) {
            // getData is read without a null check on this path, so a successful response is
            // expected to carry data.
            PhoneResult result = response.getData();
            if (result.getResult() == 1) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("forcebind", "0");
                map.put("mobile", mVerifySmsMap.get("mobile"));
                map.put("intercode", mVerifySmsMap.get("intercode"));
                observable = mEPassportApi.bindMobile(map);
            } else {
                observable = Observable.error(new Exception("手机号验证失败"));
            }
        } else {
            observable = BizErrorHelper.captchaErrorResume(mView,
                    new ServerException(response.getError().getCode(),
                            response.getError().getMessage()),
                    1,
                    new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                        @Override
                        public Observable<BizApiResponse<PhoneResult>> call(String captcha, String captchaToken) {
                            // The retry resends the verify map with the captcha added and repeats
                            // the result check, with no further captcha round.
                            mVerifySmsMap.put("captcha_v_token", captchaToken);
                            mVerifySmsMap.put("captcha_code", captcha);
                            return mEPassportApi.verifySmsCode(mVerifySmsMap)
                                    .flatMap(new Func1<BizApiResponse<PhoneResult>, Observable<BizApiResponse<PhoneResult>>>() {
                                        @Override
                                        public Observable<BizApiResponse<PhoneResult>> call(BizApiResponse<PhoneResult> response) {
                                            Observable<BizApiResponse<PhoneResult>> observable;
                                            if (response.isSuccess()) {
                                                PhoneResult result = response.getData();
                                                if (result.getResult() == 1) {
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("forcebind", "0");
                                                    map.put("mobile", mVerifySmsMap.get("mobile"));
                                                    map.put("intercode", mVerifySmsMap.get("intercode"));
                                                    observable = mEPassportApi.bindMobile(map);
                                                } else {
                                                    observable = Observable.error(new Exception("手机号验证失败"));
                                                }
                                            } else {
                                                observable = Observable.error(
                                                        new ServerException(response.getError().getCode(),
                                                                response.getError().getMessage()));
                                            }
                                            return observable;
                                        }
                                    });
                        }
                    });
        }
        return observable;
    }

    @Override
    public void unSubscribe() {
        mSubscriptions.clear();
    }
}
