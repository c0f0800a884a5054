/*
 * Runs the phone-number login screen. doLoginWithMobile and sendRetrieveCode each fill a reused
 * parameter map, call EPassportApi on the io scheduler, report back to the view on the ui
 * scheduler, and keep the Subscription in one CompositeSubscription. If the first request fails,
 * BizErrorHelper.captchaErrorResume may re-send the same map with captcha fields added, so the map
 * still has to hold that request's values at that moment. When a code request succeeds with result
 * 1, a countdown starts and the view renders it. mEPassportApi must be set, by the three-argument
 * constructor or by field injection, before any request method runs.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.modules.login.MobileLoginContract;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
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

public class MobileLoginPresenter implements MobileLoginContract.Presenter {

    private final MobileLoginContract.View mView;

    @Inject
    EPassportApi mEPassportApi;
    private BaseSchedulerProvider mSchedulerProvider;
    /**
     * Collects every request subscription so unSubscribe can cancel them together.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Leaves mEPassportApi unset, so injectMembers (or a direct field assignment) has to happen
     * before doLoginWithMobile or sendRetrieveCode is called.
     */
    public MobileLoginPresenter(MobileLoginContract.View view, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Receives the API directly, so no injection step is needed afterwards.
     */
    public MobileLoginPresenter(MobileLoginContract.View view, EPassportApi mEPassportApi, BaseSchedulerProvider schedulerProvider) {
        mView = view;
        this.mEPassportApi = mEPassportApi;
        this.mSchedulerProvider = schedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Reused for every mobile login: cleared at the start of each call, then read again by the
     * captcha retry, which adds captcha_v_token and captcha_code to the original fields.
     */
    private Map<String, String> mMobileLoginMap = new HashMap<>();

    @Override
    public void doLoginWithMobile(final MobileLoginInfo mobileLoginInfo) {
        // Clearing drops captcha fields left over from an earlier attempt, so a fresh login starts
        // without them.
        mMobileLoginMap.clear();
        mMobileLoginMap.put("mobile", mobileLoginInfo.getMobile().toString());
        mMobileLoginMap.put("sms_code", mobileLoginInfo.getSmsCode().toString());
        // Both values become strings by concatenation with an empty string, whatever their type;
        // for example 86 becomes "86".
        mMobileLoginMap.put("intercode", mobileLoginInfo.getInterCode() + "");
        mMobileLoginMap.put("part_type", mobileLoginInfo.getPartType() + "");
        // appendParams hands this function a fingerprint and a uuid, which are written into the
        // global account params before the login observable is created.
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<User>>>() {
            @Override
            public Observable<BizApiResponse<User>> call(String fingerprint, String uuid) {
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(fingerprint);
                bizInitParams.setUuid(uuid);
                return mEPassportApi.loginWithMobile(mMobileLoginMap);
            }
        })
                .compose(RxTransformer.<BizApiResponse<User>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<User>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<User>> call(final Throwable throwable) {
                        // Runs on the ui scheduler because observeOn(ui) comes before
                        // onErrorResumeNext; the spinner is hidden before captchaErrorResume takes
                        // over the error.
                        mView.showProgress(false);
                        // The number 2 and this retry function go to captchaErrorResume; the
                        // function runs only if that helper calls it with a captcha input and
                        // token, and the observable it returns replaces the failed one.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 2, new Func2<String, String, Observable<BizApiResponse<User>>>() {
                            @Override
                            public Observable<BizApiResponse<User>> call(String captCodeEditText, String captchaToken) {
                                // Captcha values go into the same map as the first attempt, so the
                                // retry sends mobile, sms_code, intercode and part_type again plus
                                // the two captcha keys.
                                mMobileLoginMap.put("captcha_v_token", captchaToken);
                                mMobileLoginMap.put("captcha_code", captCodeEditText);
                                // The retry needs its own subscribeOn(io) because it is subscribed
                                // from inside the error handler, which runs on the ui scheduler.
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
                        // doOnSubscribe fires once, for the outer subscription only, so the
                        // spinner is not shown again during a captcha retry; the success and error
                        // paths both hide it.
                        mView.showProgress(true);
                    }
                }).subscribe(new Action1<BizApiResponse<User>>() {
                    @Override
                    public void call(final BizApiResponse<User> userBizApiResponse) {
                        mView.showProgress(false);
                        User user = userBizApiResponse.getData();
                        // Account info is saved before the branch, so it is stored even when the
                        // user is sent to change a weak password.
                        mView.saveAccountInfo(user);
                        if (user.isWeakPassword()) {
                            mView.redirectToChangePwd();
                        } else {
                            mView.loginSuccess(user);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Reached when captchaErrorResume passes the error on or the retry also
                        // fails; the view gets both BizErrorHelper's handling and loginFailure.
                        mView.showProgress(false);
                        BizErrorHelper.handleThrowable(mView, throwable);
                        mView.loginFailure(throwable);
                    }
                });
        // Tracking the subscription lets unSubscribe cancel this request while it is still
        // running.
        mSubscriptions.add(subscription);
    }

    /**
     * Separate reused map for the code request, cleared on each call and extended with captcha
     * fields on retry, in the same way as mMobileLoginMap.
     */
    private Map<String, String> mRetrieveCodeMap = new HashMap<>();

    @Override
    public void sendRetrieveCode(final RetrieveInfo info) {
        mRetrieveCodeMap.clear();
        mRetrieveCodeMap.put("mobile", info.getMobile());
        mRetrieveCodeMap.put("part_type", info.getPartType() + "");
        mRetrieveCodeMap.put("intercode", info.getIntercode() + "");
        // Uses the same fingerprint and uuid step as the login path, then calls sendMobileLoginSms
        // with the code map.
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
            @Override
            public Observable<BizApiResponse<SendSmsResult>> call(String fingerPrint, String uuid) {
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(fingerPrint);
                bizInitParams.setUuid(uuid);
                return mEPassportApi.sendMobileLoginSms(mRetrieveCodeMap);
            }
        })
                .compose(RxTransformer.<BizApiResponse<SendSmsResult>>handleResumeResult())
                .observeOn(mSchedulerProvider.ui())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BizApiResponse<SendSmsResult>>>() {
                    @Override
                    public Observable<? extends BizApiResponse<SendSmsResult>> call(final Throwable throwable) {
                        mView.showProgress(false);
                        // As in the login path, the retry re-sends mobile, part_type and intercode
                        // together with the captcha token and code.
                        return BizErrorHelper.captchaErrorResume(mView, throwable, 2, new Func2<String, String, Observable<BizApiResponse<SendSmsResult>>>() {
                            @Override
                            public Observable<BizApiResponse<SendSmsResult>> call(String captcha, String captchaToken) {
                                mRetrieveCodeMap.put("captcha_v_token", captchaToken);
                                mRetrieveCodeMap.put("captcha_code", captcha);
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
                }).subscribe(new Action1<BizApiResponse<SendSmsResult>>() {
                    @Override
                    public void call(final BizApiResponse<SendSmsResult> sendSmsResultBizApiResponse) {
                        mView.showProgress(false);
                        // A countdown starts only when the response has data and its result equals
                        // 1; any other result just hides the spinner and sends nothing else to the
                        // view.
                        if (sendSmsResultBizApiResponse.getData() != null
                                && sendSmsResultBizApiResponse.getData().getResult() == 1) {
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

    @Override
    public void unSubscribe() {
        // clear() unsubscribes every tracked request but keeps the composite usable, so the
        // presenter can start new requests afterwards.
        mSubscriptions.clear();
    }


    /**
     * Starts ObservableUtil.rxCountDown with the presenter's schedulers; onStart tells the view
     * the SMS was sent, and each tick passes the remaining count to mView.countdown.
     */
    private void countDown() {
        ObservableUtil.rxCountDown(mSchedulerProvider, new ObservableUtil.CountDownListener() {
            //向后台请求 验证码发送 之后，倒计时
            @Override
            public void onStart() {
                mView.smsAlreadySend();
            }

            @Override
            public void onBeating(Integer leftLoam) {
                mView.countdown(leftLoam);
            }
        });
    }
}
