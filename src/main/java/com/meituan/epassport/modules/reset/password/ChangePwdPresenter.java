/*
 * Asks the server to replace the current account's password and reports the result to a
 * ChangePwdContract.View. changePassword puts the old and new password into a request body.
 * ObservableUtil.appendParams supplies a fingerprint and uuid, which are stored in the shared
 * AccountGlobal params before the API call. Progress, success, server-side failure and thrown
 * errors are each sent to the view. Pending requests are kept in one CompositeSubscription that
 * unSubscribe clears.
 */
package com.meituan.epassport.modules.reset.password;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseSchedulerProvider;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.IntResult;
import com.meituan.epassport.network.restfulapi.EPassportApi;
import com.meituan.epassport.utils.ObservableUtil;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class ChangePwdPresenter implements ChangePwdContract.Presenter{

    private ChangePwdContract.View mView;
    /**
     * Set by the three-argument constructor or by ChangePwdPresenter_MembersInjector; after the
     * two-argument constructor it stays null until injection runs.
     */
    @Inject
    EPassportApi mEPassportApi;
    private CompositeSubscription mSubscriptions;
    private BaseSchedulerProvider mSchedulerProvider;

    public ChangePwdPresenter(ChangePwdContract.View view, BaseSchedulerProvider baseSchedulerProvider){
        this.mView = view;
        this.mSchedulerProvider = baseSchedulerProvider;
        mSubscriptions = new CompositeSubscription();
    }

    public ChangePwdPresenter(ChangePwdContract.View view, EPassportApi ePassportApi, BaseSchedulerProvider baseSchedulerProvider){
        this.mEPassportApi = ePassportApi;
        this.mSchedulerProvider = baseSchedulerProvider;
        this.mView = view;
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void changePassword(String originPwd, String newPwd) {
        // Sent as "oldpassword" and "newpassword"; final so the Func2 below can capture it.
        final HashMap<String, String> mPasswordMap = new HashMap<>();
        mPasswordMap.put("oldpassword", originPwd);
        mPasswordMap.put("newpassword", newPwd);
        // The request is subscribed on the io scheduler and results come back on the ui scheduler;
        // in RxJava subscribeOn affects the upstream wherever it is placed, while observeOn moves
        // only what follows it.
        Subscription subscription = ObservableUtil.appendParams(new Func2<String, String, Observable<BizApiResponse<IntResult>>>() {
            @Override
            public Observable<BizApiResponse<IntResult>> call(String fingerPrint, String uuid) {
                // Fingerprint and uuid overwrite the fields of the shared AccountGlobal params
                // object rather than a copy, so they persist beyond this request.
                BizInitParams bizInitParams = AccountGlobal.INSTANCE.getAccountParams();
                bizInitParams.setFingerPrint(fingerPrint);
                bizInitParams.setUuid(uuid);
                return mEPassportApi.changePassword(mPasswordMap);
            }
        })
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Fires on subscription, before any network work, so the progress
                        // indicator is up for the whole request.
                        mView.showProgress(true);
                    }
                })
                .subscribe(new Action1<BizApiResponse<IntResult>>() {
                    @Override
                    public void call(BizApiResponse<IntResult> response) {
                        mView.showProgress(false);
                        // A server reply without success is handed whole to changeFailed rather
                        // than treated as an error.
                        if (response.isSuccess()) {
                            mView.changeSuccess();
                        } else {
                            mView.changeFailed(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showProgress(false);
                        // Every thrown error, of any kind, is reported with the same
                        // network-unavailable toast.
                        mView.showToast(R.string.network_unavailable_please_check);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes pending requests but keeps the composite open for later
        // changePassword calls.
        mSubscriptions.clear();
    }
}
