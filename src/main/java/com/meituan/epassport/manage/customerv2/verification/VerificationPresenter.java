/*
 * Issues the find-category request for VerificationFragment and routes its result or error back
 * through CategoryVerificationView.
 */
package com.meituan.epassport.manage.customerv2.verification;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the verification modes for one account for VerificationFragment. Each request's
 * subscription is added to disposables, which onDestroy clears.
 */
public class VerificationPresenter implements VerificationContract {
    private final CompositeSubscription disposables = new CompositeSubscription();
    private CategoryVerificationView view;

    public VerificationPresenter(CategoryVerificationView view) {
        this.view = view;
    }

    @Override
    public void queryCategories(String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        // The request runs on the io scheduler and its callbacks on the Android main thread, so
        // the view is only touched there.
        disposables.add(ManagerApiService.getInstance()
                .getFindCategory(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.hideLoading())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<CategoryInfo>>() {
                    @Override
                    public void onNext(final EPassportApiResponse<CategoryInfo> response) {
                        view.showLoading();
                        // The data may be null, in which case showCategory returns without
                        // building a list.
                        view.showCategories(response.getData());
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.showLoading();
                        // The view shows the message only when the error is a ServerException.
                        view.onCategoryError(e);
                    }
                })));
    }

    @Override
    public void onDestroy() {
        // Called from the fragment's onDestroy, so no answer reaches the view after it is gone.
        disposables.clear();
    }
}
