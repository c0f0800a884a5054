/*
 * Runs the two network steps of binding a new phone to an account: requesting an SMS code, then
 * submitting that code with the new number. Each step builds a parameter map, calls
 * ManagerApiService on the io scheduler, delivers results on the main thread, and reports loading,
 * success or failure through the BindPhoneView given to the constructor. Every request's
 * subscription goes into one CompositeSubscription, which onDestroy clears. A failed SMS request
 * is handed to YodaVerifier, which may send it again. A submit rejected with server code 1018
 * becomes a force-bind prompt instead of an error.
 */
package com.meituan.epassport.manage.customerv2.bindphone;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class BindPhonePresenter {
    private BindPhoneView view;
    /**
     * Holds the subscription of every request, including ones sent again after verification, so
     * one clear cancels them all.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    /**
     * Cancels every request still in flight so no callback reaches the view after it is destroyed.
     */
    public void onDestroy() {
        subscriptions.clear();
    }


    /**
     * Serves as the SMS request's error fallback. It hides loading first, then hands the error to
     * YodaVerifier, whose callback runs sendSmsCode again with the map it passes back. Whatever
     * Observable YodaVerifier returns replaces the failed stream for the subscriber below.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onSmsSendError(Map<String, String> params, Throwable t) {
        this.view.hideLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), t, params, para -> BindPhonePresenter.this.sendSmsCode(para));
    }

    private void sendSmsCode(Map<String, String> params) {
        // The error-mapping transformer comes before onErrorResumeNext, so the fallback receives
        // errors as that transformer leaves them.
        subscriptions.add(ManagerApiService.getInstance().sendNewPhoneSmsCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> BindPhonePresenter.this.view.showLoading())
                .onErrorResumeNext(t -> BindPhonePresenter.this.onSmsSendError(params, t))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onError(Throwable t) {
                        BindPhonePresenter.this.view.hideLoading();
                        BindPhonePresenter.this.view.onSmsError(t);
                    }

                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        BindPhonePresenter.this.view.hideLoading();
                        BindPhonePresenter.this.view.onSmsSent();
                    }
                })));
    }

    /**
     * 请求发送验证码接口
     *
     * @param accountId    账号Id
     * @param findCategory 换绑手机号查询类别
     * @param interCode    国际码
     * @param loginPhone   待绑定手机号
     */
    public void requestSmsCode(String accountId, String findCategory, int interCode, String loginPhone) {
        // Every value goes in as a string, e.g. interCode 86 becomes "86"; submitBindPhone reuses
        // the same four keys.
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        params.put("interCode", String.valueOf(interCode));
        params.put("loginPhone", loginPhone);
        sendSmsCode(params);
    }

    /**
     * This map holds Objects: resetPassword goes in as a Boolean, while forceBind is turned into a
     * string, so 0 is sent as "0".
     */
    public void submitBindPhone(String accountId, String findCategory, int interCode, String loginPhone, String smsCode, boolean resetPassword, int forceBind) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("findCategory", findCategory);
        params.put("interCode", String.valueOf(interCode));
        params.put("loginPhone", loginPhone);
        params.put("smsCode", smsCode);
        params.put("resetPassword", resetPassword);
        params.put("forceBind", String.valueOf(forceBind));
        submitNewPhone(params);
    }

    /**
     * Public so the view can send an already built map again after the force-bind prompt; the
     * error fallback gets this same map so the prompt can reuse it.
     */
    public void submitNewPhone(Map<String, Object> params) {
        subscriptions.add(ManagerApiService.getInstance().submitNewPhone(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> BindPhonePresenter.this.view.showLoading())
                .onErrorResumeNext(t -> BindPhonePresenter.this.onSubmitError(params, t))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onError(Throwable t) {
                        BindPhonePresenter.this.view.hideLoading();
                        BindPhonePresenter.this.view.onBindError(t);
                    }

                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        BindPhonePresenter.this.view.hideLoading();
                        BindPhonePresenter.this.view.onBindSuccess();
                    }
                })));
    }

    /**
     * Hides loading, then chooses by error. A ServerException with code 1018 opens the force-bind
     * prompt with the server's message and returns an empty Observable, so the subscriber gets
     * neither onNext nor onError. Any other error is emitted again unchanged and ends in
     * onBindError.
     */
    private rx.Observable onSubmitError(Map<String, Object> params, Throwable t) {
        this.view.hideLoading();
        if ((t instanceof ServerException)) {
            int code = ((ServerException) t).code;
            if (code == 1018) {
                this.view.showForceBindDialog(params, ((ServerException) t).errorMessage);
                return rx.Observable.empty();
            }
        }
        return Observable.error(t);
    }
}
