/*
 * Static get and set helpers that reach the CustomerViewModel scoped to a FragmentActivity, so
 * code on one screen can share its fields without holding the model itself. Every call goes
 * through getViewModel, which asks ViewModelProviders for the activity's store. The first call
 * creates the model, and later calls for the same live activity return that same instance.
 * Password and work type have getters here but are written only through copyFields, which
 * overwrites every field from another model in one step.
 */
package com.meituan.epassport.manage.customer.viewModel;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.manage.customer.CustomerMode;

public class CustomerViewModelAccessor {

    /**
     * The parameter named fragment is the activity whose model is read; two different activities
     * get two separate models.
     */
    public static String getAccountId(FragmentActivity fragment) {
        return getViewModel(fragment).getAccountId();
    }

    public static int getCheckType(FragmentActivity fragment) {
        return getViewModel(fragment).getCheckType();
    }

    public static String getCustomerId(FragmentActivity fragment) {
        return getViewModel(fragment).getCustomerId();
    }

    public static String getCustomerName(FragmentActivity fragment) {
        return getViewModel(fragment).getCustomerName();
    }

    public static String getLogin(FragmentActivity fragment) {
        return getViewModel(fragment).getLogin();
    }

    public static String getPassword(FragmentActivity fragment) {
        return getViewModel(fragment).getPassword();
    }

    public static String getPhone(FragmentActivity fragment) {
        return getViewModel(fragment).getPhone();
    }

    public static String getRequestCode(FragmentActivity fragment) {
        return getViewModel(fragment).getRequestCode();
    }

    public static String getResponseCode(FragmentActivity fragment) {
        return getViewModel(fragment).getResponseCode();
    }

    /**
     * A new provider is built on each call, but it is backed by the activity's own ViewModelStore,
     * so the returned CustomerViewModel is the same object across calls for one activity.
     */
    private static CustomerViewModel getViewModel(FragmentActivity fragment) {
        ViewModelProvider modelProvider = ViewModelProviders.of(fragment);
        return modelProvider.get(CustomerViewModel.class);
    }

    public static CustomerMode getWorkType(FragmentActivity fragment) {
        return getViewModel(fragment).getWorkType();
    }

    public static void setAccountId(FragmentActivity fragment, String accountId) {
        getViewModel(fragment).setAccountId(accountId);
    }

    public static void setCheckType(FragmentActivity fragment, int checkType) {
        getViewModel(fragment).setCheckType(checkType);
    }

    public static void setCustomerId(FragmentActivity fragment, String customerId) {
        getViewModel(fragment).setCustomerId(customerId);
    }

    public static void setCustomerName(FragmentActivity fragment, String customerName) {
        getViewModel(fragment).setCustomerName(customerName);
    }

    public static void setLogin(FragmentActivity fragment, String login) {
        getViewModel(fragment).setLogin(login);
    }

    public static void setPhone(FragmentActivity fragment, String phone) {
        getViewModel(fragment).setPhone(phone);
    }

    public static void setRequestCode(FragmentActivity fragment, String requestCode) {
        getViewModel(fragment).setRequestCode(requestCode);
    }

    public static void setResponseCode(FragmentActivity fragment, String responseCode) {
        getViewModel(fragment).setResponseCode(responseCode);
    }

    /**
     * copy must be non-null. All ten fields are copied, including nulls and a checkType of 0, so
     * every earlier value in the activity's model is replaced rather than merged.
     */
    public static void copyFields(FragmentActivity fragment, CustomerViewModel copy) {
        CustomerViewModel viewModel = getViewModel(fragment);
        viewModel.setAccountId(copy.getAccountId());
        viewModel.setPassword(copy.getPassword());
        viewModel.setCustomerId(copy.getCustomerId());
        viewModel.setCustomerName(copy.getCustomerName());
        viewModel.setCheckType(copy.getCheckType());
        viewModel.setWorkType(copy.getWorkType());
        viewModel.setResponseCode(copy.getResponseCode());
        viewModel.setRequestCode(copy.getRequestCode());
        viewModel.setPhone(copy.getPhone());
        viewModel.setLogin(copy.getLogin());
    }
}
