/*
 * Drives a three-step registration. sendSmsCode asks for an SMS code for a mobile number,
 * verifySmsCode checks the entered code, and signUp creates the account with a login and password.
 * The steps share mSmsCode: mobile and intercode stored by the earlier steps are copied into the
 * signUp body, so signUp relies on an earlier step having run on the same presenter. If sending
 * the code fails, BizErrorHelper may resume the chain with a captcha retry that sends again with
 * the user's answer. Other failures go to BizErrorHelper.handleThrowable, and all subscriptions
 * collect in one CompositeSubscription cleared by unSubscribe.
 */
package com.meituan.epassport.modules.signup.presenter;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.modules.signup.SignUpContract;
import com.meituan.epassport.network.RxTransformer;
import com.meituan.epassport.network.errorhanding.BizErrorHelper;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.restfulapi.EPassportApi;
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

public class SignUpPresenter implements SignUpContract.Presenter {

    private SignUpContract.View mView;
    /**
     * Set by the three-argument constructor or by SignUpPresenter_MembersInjector; null after the
     * two-argument constructor until injected.
     */
    @Inject
    EPassportApi mEPassportApi;
    private CompositeSubscription mSubscriptions;
    /**
     * One request body reused by every SMS call, so its entries accumulate: captcha keys added by
     * a retry and sms_code added by verifySmsCode stay in the map and go out with later sends too.
     */
    private HashMap<String, String> mSmsCode;
    /**
     * Rebuilt from scratch on each signUp call.
     */
    private HashMap<String, String> mSignUp;
    private BaseSchedulerProvider mSchedulerProvider;

    public SignUpPresenter(SignUpContract.View view, BaseSchedulerProvider baseSchedulerProvider) {
        this.mView = view;
        this.mSchedulerProvider = baseSchedulerProvider;
        mSubscriptions = new CompositeSubscription();
        mSmsCode = new HashMap<>();
        mSmsCode.put("verify_event", "5");
        // The part type is read once here, so later changes in AccountGlobal do not reach this
        // presenter's requests.
        mSmsCode.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());
    }
    public SignUpPresenter(SignUpContract.View view, EPassportApi ePassportApi, BaseSchedulerProvider baseSchedulerProvider) {
        this.mView = view;
        this.mEPassportApi = ePassportApi;
        this.mSchedulerProvider = baseSchedulerProvider;
        mSubscriptions = new CompositeSubscription();
        mSmsCode = new HashMap<>();
        mSmsCode.put("verify_event", "5");
        mSmsCode.put("part_type", "" + AccountGlobal.INSTANCE.getAccountParams().getPartType());
    }

    @Override
    public void sendSmsCode(String mobile, String intercode) {
        mSmsCode.put("mobile", mobile);
        mSmsCode.put("intercode", intercode);
        // Only the send path goes through appendParams, which refreshes the fingerprint and uuid
        // in the shared AccountGlobal params; verifySmsCode and signUp call the API directly.
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
            @Override
            public Observable<BizApiResponse<PhoneResult>> call(String fingerPrint, String uuid) {
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(fingerPrint);
                bizInitParams.setUuid(uuid);
                return mEPassportApi.sendSmsCode(mSmsCode);
            }
        })
                .compose(RxTransformer.<PhoneResult>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<PhoneResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<PhoneResult>> call(Throwable throwable) {
                        // The progress indicator is hidden before the error helper takes over,
                        // since the chain may now wait on user input.
                        mView.showProgress(false);
                        // The Func2 passed here is the retry: it receives the captcha answer and
                        // token.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 	5, new Func2<String, String, Observable<BizApiResponse<PhoneResult>>>() {
                            @Override
                            public Observable<BizApiResponse<PhoneResult>> call(String captcha, String captchaToken) {
                                // Stored in the shared map, so the retried request and any later
                                // send both carry them.
                                mSmsCode.put("captcha_v_token", captchaToken);
                                mSmsCode.put("captcha_code", captcha);
                                // The retry gets the same result transformer as the first send, so
                                // both attempts are judged alike.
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
                    // The second observeOn(ui) brings results from the io-bound retry back to the
                    // UI thread.
                    @Override
                    public void call() {
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<PhoneResult>>() {
                    @Override
                    public void call(BizApiResponse<PhoneResult> response) {
                        mView.showProgress(false);
                        // Only result == 1 counts as sent; e.g. a reply with data.result 0 or no
                        // data just hides the indicator, with no countdown and no toast.
                        if (response != null && response.getData() != null
                                && response.getData().result == 1) {
                            mView.countdownMsgCode();
                            mView.showToast(R.string.biz_send_sms_success);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        // Reached for errors the resume step does not turn into a retry, and for
                        // errors in the retry itself.
                        BizErrorHelper.handleThrowable(mView, throwable);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void verifySmsCode(String smsCode, String mobile, String intercode) {
        mSmsCode.put("mobile", mobile);
        // sms_code joins the shared map and stays there for any later SMS request from this
        // presenter.
        mSmsCode.put("sms_code", smsCode);
        mSmsCode.put("intercode", intercode);
        Subscription subscription = mEPassportApi.verifySmsCode(mSmsCode)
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
                    public void call(BizApiResponse<PhoneResult> response) {
                        mView.showProgress(false);
                        // As with sending, success needs data.result == 1 before the view moves on
                        // to the next page.
                        if (response != null && response.getData() != null
                                && response.getData().result == 1) {
                            mView.showToast(R.string.biz_mobile_verify_success);
                            mView.showNextPager();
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

    @Override
    public void signUp(String login, String password) {
        mSignUp = new HashMap();
        mSignUp.put("login", login);
        mSignUp.put("password", password);
        // Taken from the shared SMS map; if neither SMS step ran, these values are null.
        mSignUp.put("mobile", mSmsCode.get("mobile"));
        mSignUp.put("intercode", mSmsCode.get("intercode"));
        Subscription subscription = mEPassportApi.signUp(mSignUp)
                .compose(RxTransformer.<User>handleResumeResult())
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
                    public void call(BizApiResponse<User> response) {
                        mView.showProgress(false);
                        // A reply without a User ends with the indicator hidden and nothing else
                        // shown.
                        if (response != null && response.getData() != null) {
                            mView.signUpSuccess(response.getData());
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

    @Override
    public void unSubscribe() {
        // clear cancels pending requests but lets the presenter start new ones afterwards.
        mSubscriptions.clear();
    }
}
