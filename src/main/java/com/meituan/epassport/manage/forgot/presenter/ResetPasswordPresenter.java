/*
 * Submits a new password either with a phone number and SMS code or with a ticket. Each is a
 * single request whose outcome goes to ResetPasswordView as onResetPasswordSuccess or
 * onResetPasswordError, with no Yoda retry. On subscribe each path calls view.hideLoading, and on
 * either result it calls view.showLoading before the outcome callback. Both requests go into
 * subscriptions, which release cancels; a request started after release is unsubscribed as soon as
 * it is added.
 */
package com.meituan.epassport.manage.forgot.presenter;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.forgot.contract.ResetPasswordView;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResetPasswordPresenter {

    /**
     * Assigned once in the constructor and holds every reset request.
     */
    private CompositeSubscription subscriptions;
    private ResetPasswordView view;

    public ResetPasswordPresenter(ResetPasswordView view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
    }

    public void release() {
        // subscriptions is set in the constructor, so the null check only matters if that
        // assignment changes.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 通过手机号和短信验证码重置密码
     */
    public void resetPasswordByPhone(String phone, String smsCode, String password) {
        // Sends login, partType from the SDK config, partKey "0", the SMS code and the new
        // password together.
        final Map<String, String> params = new HashMap<>();
        params.put("login", phone);
        params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
        params.put("partKey", "0");
        params.put("smsCode", smsCode);
        params.put("password", password);
        subscriptions.add(ManagerApiService.getInstance().findPasswordResetPassword(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoadingForPhone)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponse) {
                        // The response body is not read; any item counts as success.
                        view.showLoading();
                        view.onResetPasswordSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go straight to the view with no retry or Yoda step.
                        view.showLoading();
                        view.onResetPasswordError(e);
                    }
                })));
    }

    private void showLoadingForPhone() {
        // Runs from doOnSubscribe for the phone request.
        view.hideLoading();
    }

    /**
     * 通过Ticket重置密码
     */
    public void resetPasswordByTicket(String ticket, String password) {
        // Only the ticket and the new password are sent, to a different endpoint from the phone
        // path, with no login, partType or partKey.
        final Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("password", password);
        subscriptions.add(ManagerApiService.getInstance().findAccAndPasswordResetPassword(params).compose(RxTransformer.handleResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoadingForTicket)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> normalResponse) {
                        // The response body is not read; any item counts as success.
                        view.showLoading();
                        view.onResetPasswordSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.onResetPasswordError(e);
                    }
                })));
    }

    private void showLoadingForTicket() {
        // Runs from doOnSubscribe for the ticket request.
        view.hideLoading();
    }

}
