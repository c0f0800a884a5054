/*
 * Sends account-field changes to the server and reports the outcome to a LoadView. Each modify
 * method builds a one-key query map and passes it to submitModify. submitModify shows progress,
 * runs the request on the io scheduler, maps errors, and delivers the result on the main thread to
 * handleResponse or handleError. Every subscription goes into one CompositeSubscription, so
 * unsubscribe can drop results still in flight.
 */
package com.meituan.epassport.manage;

import android.text.TextUtils;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.utils.LogConfig;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class AccountModifyPresenter {
    private final LoadView view;
    /**
     * Holds every in-flight request; clearing it stops their callbacks from reaching the view.
     */
    private CompositeSubscription subscriptions;

    public AccountModifyPresenter(LoadView view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Drops the result without touching the view once the view reports it is no longer active.
     * Otherwise it hides progress and maps any response that is not a success to the generic
     * modify-failed string.
     */
    private void handleResponse(EPassportApiResponse response) {
        if (!view.isActive()) {
            LogConfig.log("SenseModify", "view has detached");
            return;
        }
        view.hideProgress();
        if (response.isSuccess()) {
            view.onSuccess();
        } else {
            view.onFail(ResourceUtils.getString(StringRes2.modifyFailed));
        }
    }

    /**
     * Prefers the server's own message for a ServerException; a null or empty message falls back
     * to the fixed text, so onFail never gets an empty string. Unlike handleResponse it does not
     * check isActive, so an exception thrown by the view here is caught and printed.
     */
    private void handleError(Throwable throwable) {
        try {
            view.hideProgress();
            String error;
            if (throwable instanceof ServerException) {
                error = ((ServerException) throwable).getErrorMessage();
            } else {
                error = throwable.getMessage();
            }
            if (TextUtils.isEmpty(error)) {
                error = "has err";
            }
            view.onFail(error);
            LogConfig.log("SenseModify", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Every call adds its own subscription, so several calls can run at once and each reports to
     * the view separately.
     */
    public void submitModify(Map<String, String> queries) {
        view.showProgress();
        subscriptions.add(ManagerApiService.getInstance()
                .modifyAccountInfo(queries)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .compose(RxTransformer.errorMappingTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, this::handleError));
    }

    /**
     * Each single-field method sends only its own key, so changing several fields takes several
     * requests.
     */
    public void modifyLogin(String login) {
        Map<String, String> queries = new HashMap<>();
        queries.put("login", login);
        submitModify(queries);
    }

    public void modifyName(String name) {
        Map<String, String> queries = new HashMap<>();
        queries.put("name", name);
        submitModify(queries);
    }

    public void modifyContact(String contact) {
        Map<String, String> queries = new HashMap<>();
        queries.put("contact", contact);
        submitModify(queries);
    }
}
