/*
 * Drives password recovery over the network along two routes. On the account route,
 * requestMaskMobile fills mMaskMobileMap, and sendSmsPassword copies its login and part key into
 * mSmsPassword. verifySmsPassword then adds the entered code and, on success, stores login and
 * part key for resetPasswordForAcc. On the phone route, sendSmsCode and verifySmsCode fill
 * mSmsCode, and a successful verification reuses that map to fetch the accounts for the mobile;
 * resetPasswordForPhone then sends whatever mLogin and mPartKey hold. Every request runs on the io
 * scheduler, reports on the ui scheduler, toggles the progress indicator and is kept in
 * mSubscriptions so unSubscribe can cancel it.
 */
package com.meituan.epassport.modules.password.presenter;

import com.google.gson.Gson;
import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.password.FindPasswordContract;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ELog;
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

public class FindPassWordPresenter implements FindPasswordContract.Presenter {

    /**
     * Holds the flag from the latest sendSmsPassword call; the success callback reads it to decide
     * whether to also move to the next page after starting the countdown.
     */
    private boolean isAutoSendSms = false;
    private FindPasswordContract.View mView;
    private BaseSchedulerProvider mSchedulerProvider;
    private CompositeSubscription mSubscriptions;
    /**
     * Request parameters of the latest masked-phone lookup; sendSmsPassword returns early while
     * this is null, so requestMaskMobile must run first.
     */
    private HashMap<String, String> mMaskMobileMap;
    /**
     * Shared by sendSmsPassword and verifySmsPassword, so the verification request carries the
     * login, part key and any captcha fields from the send request, plus sms_code.
     */
    private HashMap<String, String> mSmsPassword;
    /**
     * Shared by sendSmsCode, verifySmsCode and getAccountsByMobile; keys left from earlier calls,
     * such as the captcha fields, stay in later requests.
     */
    private HashMap<String, String> mSmsCode;
    private String mLogin;
    private String mPartKey;

    /**
     * Set by field injection when the two-argument constructor is used; it stays null until that
     * injection happens.
     */
    @Inject
    EPassportApi mEPassportApi;

    /**
     * Leaves mEPassportApi for the members injector to set.
     */
    public FindPassWordPresenter(FindPasswordContract.View view, BaseSchedulerProvider schedulerProvider) {
        this.mView = view;
        this.mSchedulerProvider = schedulerProvider;
        this.mSubscriptions = new CompositeSubscription();
    }

    /**
     * Takes the API directly, so no injection is needed before requests are made.
     */
    public FindPassWordPresenter(FindPasswordContract.View view, EPassportApi api, BaseSchedulerProvider schedulerProvider) {
        this.mView = view;
        this.mEPassportApi = api;
        this.mSchedulerProvider = schedulerProvider;
        this.mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void setLogin(String login) {
        this.mLogin = login;
    }

    @Override
    public void setPartKey(String partKey) {
        this.mPartKey = partKey;
    }

    @Override
    public void requestMaskMobile(final String partKey, final String login) {
        // Builds a fresh map on each call, so captcha fields from an earlier lookup are dropped;
        // captcha_v_token starts empty and is overwritten if a captcha retry happens.
        mMaskMobileMap = new HashMap<>();
        mMaskMobileMap.put("part_key", partKey);
        mMaskMobileMap.put("login", login);
        mMaskMobileMap.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());
        mMaskMobileMap.put("captcha_v_token", "");

        // The callback receives deviceId and uuid values, stores them in the shared account params
        // as fingerprint and uuid, and only then issues the lookup.
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
            @Override
            public Observable<BizApiResponse<PhoneInfo>> call(String deviceId, String uuid) {
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(deviceId);
                bizInitParams.setUuid(uuid);

                return mEPassportApi.getMaskMobile(mMaskMobileMap); }
        }).compose(RxTransformer.<PhoneInfo>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneInfo>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneInfo>> call(Throwable throwable) {
                        // Progress is hidden first; captchaErrorResume gets the value 4 and a
                        // retry function that puts the entered captcha and token into the same map
                        // and repeats the request on io.
                        mView.showProgress(false);
                        return BizErrorHelper.<PhoneInfo>captchaErrorResume(mView,throwable,
                                4,
                                new Func2<String, String, Observable<BizApiResponse<PhoneInfo>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneInfo>> call(String captcha,
                                                                                      String vToken) {
                                        mMaskMobileMap.put("captcha_v_token", vToken);
                                        mMaskMobileMap.put("captcha_code", captcha);
                                        return mEPassportApi.getMaskMobile(mMaskMobileMap)
                                                .compose(RxTransformer.<PhoneInfo>handleResumeResult())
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
                }).subscribe(new Action1<BizApiResponse<PhoneInfo>>() {
                    @Override
                    public void call(BizApiResponse<PhoneInfo> result) {
                        // When the response or its data is null, the view only sees the progress
                        // indicator disappear.
                        mView.showProgress(false);
                        if (result != null && result.getData() != null) {
                            mView.getMaskPhoneSuccess(result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        // Errors from the resumed stream, including a failed captcha retry, end up
                        // here.
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void sendSmsPassword(boolean isAutoSendSms) {
        // Without a prior masked-phone lookup there is no login or part key to send, so the call
        // does nothing.
        if (mMaskMobileMap == null) {
            return;
        }
        this.isAutoSendSms = isAutoSendSms;
        // The map is reused across calls, so captcha fields and sms_code from earlier attempts
        // stay in it.
        if (mSmsPassword == null) {
            mSmsPassword = new HashMap<>();
        }
        mSmsPassword.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());
        mSmsPassword.put("verify_event", "4");
        mSmsPassword.put("login", mMaskMobileMap.get("login"));
        mSmsPassword.put("part_key", mMaskMobileMap.get("part_key"));

        Subscription subscription = mEPassportApi.sendSmsForPassword(mSmsPassword)
                .compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        return BizErrorHelper.<PhoneResult>captchaErrorResume(mView,
                                throwable,
                                4,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captcha,
                                                                                        String vToken) {
                                        mSmsPassword.put("captcha_v_token", vToken);
                                        mSmsPassword.put("captcha_code", captcha);
                                        return mEPassportApi
                                                .sendSmsForPassword(mSmsPassword)
                                                .compose(RxTransformer.<PhoneResult>handleResumeResult())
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
                }).subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        mView.showProgress(false);

                        if (result != null && result.getData() != null) {
                            // Only result 1 counts as success; any other value just hides
                            // progress.
                            if (result.getData().result == 1) {
                                mView.countdownSmsPassword();
                                // Reads the field, which was set from the parameter before the
                                // request started.
                                if (FindPassWordPresenter.this.isAutoSendSms) {
                                    mView.showNextPager();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);

    }

    @Override
    public void verifySmsPassword(String verifyCode) {
        // Normally sendSmsPassword has already filled the map; otherwise the request carries only
        // sms_code.
        if (mSmsPassword == null) {
            mSmsPassword = new HashMap<>();
        }
        mSmsPassword.put("sms_code", verifyCode);

        Subscription subscription = mEPassportApi
                .verifySmsPassword(mSmsPassword)
                .compose(RxTransformer.<PhoneResult>handleResumeResult())
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mView.showProgress(true);
            }
        }).subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        mView.showProgress(false);
                        if (result != null && result.getData() != null) {
                            if (result.getData().result == 1) {
                                mView.showToast(R.string.biz_mobile_verify_success);
                                mView.showNextPager();
                                // Copies login and part key from the request map, so a following
                                // resetPasswordForAcc targets the account that was just verified.
                                mLogin = mSmsPassword.get("login");
                                mPartKey = mSmsPassword.get("part_key");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * Passes 4 as verify_event, the same value sendSmsPassword sends.
     */
    @Override
    public void resetPasswordForAcc(String newpassword) {
        resetPassword(newpassword, "4");
    }

    /**
     * Passes 3 as verify_event, the same value verifySmsCode sends.
     */
    @Override
    public void resetPasswordForPhone(String newpassword) {
        resetPassword(newpassword, "3");
    }

    @Override
    public void sendSmsCode(String mobile, String interCode) {
        if (mSmsCode == null) {
            mSmsCode = new HashMap<>();
        }
        // Sends with verify_event 7; verifySmsCode later overwrites it with 3 in the same map.
        mSmsCode.put("verify_event", "7");
        mSmsCode.put("mobile", mobile);
        mSmsCode.put("intercode", interCode);
        mSmsCode.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());

        Subscription  subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String deviceId, String uuid) {
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(deviceId);
                bizInitParams.setUuid(uuid);

                return mEPassportApi.sendSmsCode(mSmsCode); }
        }).compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        mView.showProgress(false);
                        // Uses the same captcha retry path as requestMaskMobile, passing 7 and
                        // adding the captcha fields to mSmsCode.
                        return BizErrorHelper.<PhoneResult>captchaErrorResume(mView,throwable
                                , 7,
                                new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                                    @Override
                                    public Observable<BizApiResponse<PhoneResult>> call(String captcha,
                                                                                        String vToken) {
                                        mSmsCode.put("captcha_v_token", vToken);
                                        mSmsCode.put("captcha_code", captcha);
                                        return mEPassportApi.sendSmsCode(mSmsCode)
                                                .compose(RxTransformer.<PhoneResult>handleResumeResult())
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
                }).subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        mView.showProgress(false);
                        if (result != null && result.getData() != null) {
                            if (result.getData().result == 1) {
                                mView.countdownSmsCode();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void verifySmsCode(String smsCode, String mobile, String interCode) {
        if (mSmsCode == null) {
            mSmsCode = new HashMap<>();
        }
        // Repopulates every identifying key rather than relying on sendSmsCode, so verification
        // uses the mobile and intercode passed in now.
        mSmsCode.put("verify_event", "3");
        mSmsCode.put("mobile", mobile);
        mSmsCode.put("intercode", interCode);
        mSmsCode.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());
        mSmsCode.put("sms_code", smsCode);

        Subscription subscription = mEPassportApi
                .verifySmsCode(mSmsCode)
                .compose(RxTransformer.<PhoneResult>handleResumeResult())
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
                    public void call(BizApiResponse<PhoneResult> result) {
                        mView.showProgress(false);
                        if (result != null && result.getData() != null) {
                            if (result.getData().result == 1) {
                               mView.showToast(R.string.biz_mobile_verify_success);
                               // The account list request reuses mSmsCode as it stands, including
                               // verify_event 3 and the sms_code just verified.
                               getAccountsByMobile();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every request added so far but keeps the composite usable, so the
        // presenter can start new requests afterwards.
        mSubscriptions.clear();
    }

    /**
     * Builds a fresh map on each call from mLogin and mPartKey. If neither a verified SMS password
     * nor the setters supplied them, they are sent as null values.
     */
    private void resetPassword(String newpassword, String verifyEvent) {
        HashMap<String, String> newPassword = new HashMap<>();
        newPassword.put("newpassword", newpassword);
        newPassword.put("login", mLogin);
        newPassword.put("part_key", mPartKey);
        newPassword.put("verify_event", verifyEvent);
        newPassword.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());

        Subscription subscription = mEPassportApi.resetPassword(newPassword)
                .compose(RxTransformer.<PhoneResult>handleResumeResult())
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showProgress(true);
                    }
                }).subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> result) {
                        mView.showProgress(false);
                        if (result != null && result.getData() != null) {
                            if (result.getData().result == 1) {
                                mView.showFinishDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }

    private void getAccountsByMobile() {
        Subscription subscription = mEPassportApi
                .getListByMobile(mSmsCode)
                .compose(RxTransformer.<AccInfo>handleResumeResult())
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mView.showProgress(true);
                    }
                }).subscribe(new Action1<BizApiResponse<AccInfo>>() {
                    @Override
                    public void call(BizApiResponse<AccInfo> result) {
                        mView.showProgress(false);
                        ELog.e("K.Sample", "list:" + new Gson().toJson(result.getData()));
                        // Success requires non-null data and a non-null list; the view then moves
                        // to the next page, shows a toast and receives the accounts.
                        if (result.getData() != null && result.getData().getList() != null) {
                            mView.showNextPager();
                            mView.showToast(R.string.biz_fetch_account_list_success);
                            mView.showAccountList(result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView,throwable);
                    }
                });

        mSubscriptions.add(subscription);
    }
}
