/*
 * Runs the two network calls of the find-account step for a FindAccountView: a lookup of customer
 * accounts and a lookup of one account's verification categories. Each request is built from a
 * string map and runs on the io scheduler, with results delivered on the Android main thread. Its
 * subscription is added to disposables. The view gets hideLoading when a request is subscribed and
 * showLoading when a result or error arrives, followed by the matching callback.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FindAccountPresenter implements FindAccountContract {

    private final CompositeSubscription disposables = new CompositeSubscription();
    private FindAccountView view;

    public FindAccountPresenter(FindAccountView view) {
        this.view = view;
    }

    /**
     * 根据条件查询出账号信息
     *
     * @param customerType 个人为1，企业为2
     * @param customerCode 客户编码，企业类型传空
     * @param customerName 客户名称
     */
    private void queryAccounts(int customerType, String customerCode, String customerName) {
        // queryAccountsByName passes an empty string as customerCode, so name lookups still send
        // the key.
        Map<String, String> params = new HashMap<>();
        params.put("customerType", String.valueOf(customerType));
        params.put("customerCode", customerCode);
        params.put("customerName", customerName);
        disposables.add(ManagerApiService.getInstance()
                .getCustomerAcctInfos(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> view.hideLoading())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<CustomerAccountInfo>>() {
                    @Override
                    public void onNext(final EPassportApiResponse<CustomerAccountInfo> response) {
                        view.showLoading();
                        // A null response, null data, null list or empty list all end in the
                        // not-found toast without calling showAccounts. So showAccounts only ever
                        // receives a list with at least one account.
                        if (response == null || response.getData() == null || response.getData().getCustomerAcctInfos() == null || response.getData().getCustomerAcctInfos().size() == 0) {
                            // The activity from getFragmentActivity is the toast context.
                            ToastUtils.show(view.getFragmentActivity(), "未找到账号，请确认签约身份信息是否正确");
                            return;
                        }
                        view.showAccounts(response.getData().getCustomerAcctInfos());
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The error goes to showAccountError, which only shows it for a
                        // ServerException.
                        view.showLoading();
                        view.showAccountError(e);
                    }
                })));
    }

    @Override
    public void queryCategories(String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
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
                        // Passes the data, which may be null, straight to onCategoriesLoaded;
                        // FindAccountFragment ignores it and advances the step.
                        view.onCategoriesLoaded(response.getData());
                    }

                    @Override
                    public void onError(final Throwable e) {
                        view.showLoading();
                        view.showRequestError(e);
                    }
                })));
    }

    @Override
    public void queryAccountsByName(final int customerType, final String customerName) {
        // In FindAccountFragment the customerName here is the agent phone text.
        queryAccounts(customerType, "", customerName);
    }

    @Override
    public void queryAccountsByCode(final int customerType, final String customerCode, final String customerName) {
        queryAccounts(customerType, customerCode, customerName);
    }
}
