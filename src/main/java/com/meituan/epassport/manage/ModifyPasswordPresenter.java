/*
 * Runs the password-change request for a dialog fragment and sends the result back to it. Requests
 * run on an IO thread, report on the main thread, and are tracked in one CompositeSubscription so
 * releaseRequests can cancel them all. Both callbacks return early when
 * KeyboardUtils.isActivityAlive rejects the view.
 */
package com.meituan.epassport.manage;

import android.app.Activity;

import com.meituan.epassport.base.DialogFragmentBase;
import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ModifyPasswordPresenter {

    private DialogFragmentBase<EPassportApiResponse<NormalResponse>, ?> view;

    private CompositeSubscription subscriptions;

    public ModifyPasswordPresenter(DialogFragmentBase<EPassportApiResponse<NormalResponse>, ?> view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    private void hideProgress() {
        view.hideLoading();
    }

    private void onPasswordChanged(EPassportApiResponse data) {
        if (!isViewAttached()) {
            return;
        }

        view.hideLoading();
        view.showData(data);
    }

    /**
     * Failures show a fixed localized string from the activity, not the error's own message.
     */
    private void onPasswordChangeError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }

        view.hideLoading();
        Activity activity = view.getActivity();
        String resetPasswordFailed = activity.getString(StringRes2.modifyPasswordFailed);
        ToastUtils.show(activity, resetPasswordFailed);
    }

    /**
     * Loading is shown on subscribe, before the request goes out, and both outcomes hide it again.
     */
    public void changePassword(String oldPassword, String newPassword) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("oldPassword", oldPassword);
        requestParams.put("newPassword", newPassword);

        Subscription subscription = ManagerApiService.getInstance()
                .resetPassword(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.showLoading())
                .subscribe(this::onPasswordChanged, this::onPasswordChangeError);
        subscriptions.add(subscription);
    }

    public boolean isViewAttached() {
        return KeyboardUtils.isActivityAlive(view);
    }

    /**
     * Called from the fragment's onDestroy. releaseRequests and changePassword both dereference
     * view, so neither should run after this.
     */
    public void detachView() {
        view = null;
    }

    /**
     * clear unsubscribes every tracked request but leaves the composite usable, so changePassword
     * can add requests later. Pending results are dropped.
     */
    public void releaseRequests() {
        subscriptions.clear();
        view.hideLoading();
    }
}
