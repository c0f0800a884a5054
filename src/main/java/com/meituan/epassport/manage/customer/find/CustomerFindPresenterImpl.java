/*
 * Base presenter for the customer-find screens. requestCodeByAccountId fetches a request code on
 * the io scheduler and delivers it on the main thread; the view is expected to pass it back into
 * startRiskConfirm, which launches the Yoda check and reports success or error to the same view.
 * Every request is added to one CompositeSubscription shared with subclasses, and onDestroy clears
 * it so late responses no longer reach the view.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.android.yoda.UiConfigBuilder;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CustomerFindPresenterImpl implements CustomerFindPresenter {

    /**
     * Subclasses add their own requests here, so a single onDestroy cancels them together with
     * this class's requests.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private final CustomerFindView view;

    public CustomerFindPresenterImpl(CustomerFindView view) {
        this.view = view;
    }

    /**
     * Sends the account id as "accountId"; showLoading runs on subscribe, and both outcomes hide
     * it again.
     */
    @Override
    public void requestCodeByAccountId(final String accountId) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        subscriptions
                .add(ManagerApiService.getInstance().getRequestCode(params)
                        .compose(RxTransformer.errorMappingTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(view::showLoading)
                        .subscribe(this::onRequestCodeSuccess, this::onRequestCodeError));

    }

    private void onRequestCodeSuccess(EPassportApiResponse<CustomerAccountInfo> response) {
        view.hideLoading();
        // A null response or null data only hides loading; the view then gets neither a code nor
        // an error.
        if (response != null && response.getData() != null) {
            view.onRequestCodeLoaded(response.getData().getRequestCode());
        }
    }

    private void onRequestCodeError(Throwable throwable) {
        view.hideLoading();
        view.onLoadError(throwable);
    }

    @Override
    public void startRiskConfirm(String requestCode) {
        try {
            // Only onYodaResponse and onError reach the view; a cancel produces no callback. An
            // exception while starting is caught here and reported to the view as a Yoda error.
            YodaConfirm.getInstance(view.getFragmentActivity(), new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    view.onYodaSuccess(responseCode);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    view.onYodaError();
                }

                @Override
                public void onCancel(String requestCode) {
                }
            })
                    .registerBusinessUIConfig(UiConfigBuilder.create().setAppName("更换绑定手机号"))
                    .startConfirm(requestCode);
        } catch (Exception e) {
            view.onYodaError();
        }
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes every pending request but leaves the composite usable, so later adds
        // still work.
        subscriptions.clear();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
