/*
 * Looks up accounts by login, reusing the base class's request-code and risk-check flow.
 * queryByAccount sends the login, shows loading on subscribe and delivers the result on the main
 * thread; success passes the data to onAccountInfoLoaded and failure passes the error to
 * onAccountError, and both hide loading first. The request joins the inherited subscriptions, so
 * onDestroy cancels it too.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.find.CustomerFindPresenterImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class CustomerFindByAccountPresenterImpl extends CustomerFindPresenterImpl implements CustomerByAccountPresenter {

    /**
     * Keeps the view under its narrower type, because onAccountInfoLoaded and onAccountError are
     * not part of CustomerFindView.
     */
    private CustomerByAccountView view2;
    public CustomerFindByAccountPresenterImpl(CustomerByAccountView view) {
        super(view);
        this.view2 = view;
    }


    public void queryByAccount(String account) {
        HashMap<String, String> params = new HashMap<>(2);
        // The login text is sent as "login" without checks, so an empty string still goes to the
        // server.
        params.put("login", account);
        subscriptions.add(ManagerApiService.getInstance().getCustomerAcctInfosByAcc(params)
                .compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view2::showLoading).subscribe(this::onAccountInfoSuccess, this::onAccountInfoError));
    }

    private void onAccountInfoSuccess(EPassportApiResponse<CustomerAccountInfo> response) {
        view2.hideLoading();
        // With a null response or null data, only loading is hidden.
        if (response != null && response.getData() != null) {
            view2.onAccountInfoLoaded(response.getData());
        }
    }

    private void onAccountInfoError(Throwable throwable) {
        view2.hideLoading();
        view2.onAccountError(throwable);
    }
}
