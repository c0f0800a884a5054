/*
 * Turns the accounts found for a login into one of two flows, chosen by the Horn switch
 * "ep_customer_find_account". When the switch is on, the chosen account opens
 * CustomerFindManagerActivity directly. When it is off, the chosen account fills customerViewModel
 * and asks the presenter for a request code. onRequestCodeLoaded then stores the code and starts
 * the risk check, and onYodaSuccess stores the response code and opens CustomerManagerActivity.
 * With one account the choice is automatic; with several, AccountChooseDialog makes it.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.horn.HornDowngradeManager;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountChooseDialog;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModel;

/**
 * Acts as the view for its presenter and forwards getFragmentActivity to the wrapped view;
 * showLoading and hideLoading do nothing here.
 */
public class CustomerByAccountController implements CustomerByAccountView {

    private final CustomerByAccountView view;
    private final FragmentManager fragmentManager;
    private final CustomerByAccountPresenter presenter;
    private final CustomerMode source;

    /**
     * Built anew for each selection in the switch-off flow. onRequestCodeLoaded and onYodaSuccess
     * write into it, so they depend on selectAccountAndRequest having run first.
     */
    private CustomerViewModel customerViewModel;
    // 控制器的构造函数
    public CustomerByAccountController(CustomerByAccountView view,
                                       CustomerByAccountPresenter presenter,
                                       CustomerMode source,
                                       FragmentManager fragmentManager) {
        this.view = view;
        this.presenter = presenter;
        this.source = source;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The model is filled before the request is sent, so it exists by the time onRequestCodeLoaded
     * runs.
     */
    private void selectAccountAndRequest(final CustomerAccountInfo.AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        fillCustomerViewModel(accountInfo);   
        presenter.requestCodeByAccountId(accountInfo.getAcctId()); 
    }

    /**
     * customerType is parsed as an int. If parsing throws, for example on "abc", the catch
     * swallows it: accountId is already set, but customerId, name, login and workType stay unset,
     * and the model is still kept.
     */
    private void fillCustomerViewModel(final CustomerAccountInfo.AccountInfo account) {
        if (account == null) { return; }
        customerViewModel = new CustomerViewModel();
        try {
            customerViewModel.setAccountId(account.getAcctId());
            customerViewModel.setCheckType(Integer.parseInt(account.getCustomerType()));
            customerViewModel.setCustomerId(account.getCustomerId());
            customerViewModel.setCustomerName(account.getCustomerName());
            customerViewModel.setLogin(account.getLogin());
            customerViewModel.setWorkType(source);

        } catch (Throwable ignore) {

        }
    }


    /**
     * Copies the same fields into a FindAccountViewModel. Because startActivity is inside the try,
     * a customerType that fails to parse means no page opens and nothing is shown.
     */
    private void openFindAccountPage(final CustomerAccountInfo.AccountInfo accountInfo){
        if (accountInfo == null) { return; }
        FindAccountViewModel findAccountViewModel = new FindAccountViewModel();
        try {
            findAccountViewModel.setAccountId(accountInfo.getAcctId());
            findAccountViewModel.setCheckType(Integer.parseInt(accountInfo.getCustomerType()));
            findAccountViewModel.setCustomerId(accountInfo.getCustomerId());
            findAccountViewModel.setCustomerName(accountInfo.getCustomerName());
            findAccountViewModel.setLogin(accountInfo.getLogin());
            findAccountViewModel.setWorkType(source);
            Intent intent = CustomerFindManagerActivity.newIntent(view.getFragmentActivity(), findAccountViewModel);
            view.getFragmentActivity().startActivity(intent);

        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onAccountError(Throwable throwable) {
        // Only ServerException produces a toast with its message; other errors pass without
        // feedback.
        if (throwable instanceof ServerException) {
            ToastUtils.show(view.getFragmentActivity(), ((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public void onYodaSuccess(String responseToken) {
        // Adds the risk-check token to the model that already holds the account and request code,
        // then hands the whole model to CustomerManagerActivity.
        customerViewModel.setResponseCode(responseToken);
        Intent intent = CustomerManagerActivity.createIntent(view.getFragmentActivity(), customerViewModel);
        view.getFragmentActivity().startActivity(intent);
    }

    @Override
    public void onLoadError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ToastUtils.show(view.getFragmentActivity(), ((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public void onYodaError() {
        // A fixed toast is the only response; the user may pick again.
        ToastUtils.show(view.getFragmentActivity(), "风控校验失败");
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return view.getFragmentActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestCodeLoaded(String requestCode) {
        // The code is kept on the model before the check starts, so it is available to the next
        // screen after onYodaSuccess.
        customerViewModel.setRequestCode(requestCode);

        presenter.startRiskConfirm(requestCode);
    }

    @Override
    public void onAccountInfoLoaded(CustomerAccountInfo
                                            customerAccountInfo) {

        // A null or empty account list leaves the screen unchanged, with no message.
        if (customerAccountInfo.getCustomerAcctInfos() == null
                || customerAccountInfo.getCustomerAcctInfos().size() == 0) {
            return;
        }


        // The Horn switch chooses the flow. Both branches share the same single-account shortcut
        // and dialog, but they use different fragment tags ("customersV2" and "customers").
        if(HornDowngradeManager.isAndroidOpen(getFragmentActivity(),"ep_customer_find_account")) {
            if (customerAccountInfo.getCustomerAcctInfos().size() == 1) {
                openFindAccountPage(customerAccountInfo.getCustomerAcctInfos().get(0));
                return;
            }
            AccountChooseDialog accountChooseDialog = AccountChooseDialog.newInstance(customerAccountInfo);

            accountChooseDialog.setListener((account) -> {
                openFindAccountPage(account);
            });

            accountChooseDialog.show(fragmentManager, "customersV2");
            return;
        }else {
            // 服务端发起修改手机号流程
            if (customerAccountInfo.getCustomerAcctInfos().size() == 1) {
                selectAccountAndRequest(customerAccountInfo.getCustomerAcctInfos().get(0));
                return;
            }
            AccountChooseDialog accountChooseDialog = AccountChooseDialog.newInstance(customerAccountInfo);

            accountChooseDialog.setListener((account) -> {
                selectAccountAndRequest(account);
            });

            accountChooseDialog.show(fragmentManager, "customers");
        }
    }

}
