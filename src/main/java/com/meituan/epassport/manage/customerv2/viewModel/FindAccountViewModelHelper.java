/*
 * Static front end for the FindAccountViewModel stored per activity, so the fragments of one
 * find-account flow share data without passing it through arguments. Every accessor looks the
 * model up through ViewModelProviders, which returns the same instance for the same activity, and
 * then reads or writes one field.
 */
package com.meituan.epassport.manage.customerv2.viewModel;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.manage.customer.CustomerMode;

/**
 * Static accessors for the {@link FindAccountViewModel} scoped to an activity.
 */
public class FindAccountViewModelHelper {

    /**
     * Returns null until some step sets the account id or copies it in with copyFrom.
     */
    public static String getAccountId(FragmentActivity activity) {
        return getViewModel(activity).getAccountId();
    }


    public static int getCheckType(FragmentActivity activity) {
        return getViewModel(activity).getCheckType();
    }

    public static String getFindCategory(FragmentActivity activity) {
        return getViewModel(activity).getFindCategory();
    }


    /**
     * False when never set, since the boolean field defaults to false.
     */
    public static boolean isHideLegalPersonInfo(FragmentActivity activity) {
        return getViewModel(activity).getHideLegalPersonInfo();
    }


    public static String getLegalPersonName(FragmentActivity activity) {
        return getViewModel(activity).getLegalPersonName();
    }

    public static String getLogin(FragmentActivity activity) {
        return getViewModel(activity).getLogin();
    }

    /**
     * Looked up on every access rather than cached; ViewModelProviders keeps one instance per
     * activity, so repeated calls see the same object and its earlier writes.
     */
    private static FindAccountViewModel getViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FindAccountViewModel.class);
    }

    public static CustomerMode getWorkType(FragmentActivity activity) {
        return getViewModel(activity).getWorkType();
    }

    public static void setAccountId(FragmentActivity activity, String accountId) {
        getViewModel(activity).setAccountId(accountId);
    }

    /**
     * Copies ten fields from a separate model into the activity's instance, overwriting them even
     * with null. findCategory, legalPersonName and hideLegalPersonInfo are left as they were.
     * Within this helper, password, requestCode, responseCode and workType can be set only through
     * this method.
     */
    public static void copyFrom(FragmentActivity activity, FindAccountViewModel viewModel) {
        FindAccountViewModel thisModel = getViewModel(activity);
        thisModel.setAccountId(viewModel.getAccountId());
        thisModel.setPassword(viewModel.getPassword());
        thisModel.setCustomerId(viewModel.getCustomerId());
        thisModel.setCustomerName(viewModel.getCustomerName());
        thisModel.setCheckType(viewModel.getCheckType());
        thisModel.setWorkType(viewModel.getWorkType());
        thisModel.setResponseCode(viewModel.getResponseCode());
        thisModel.setRequestCode(viewModel.getRequestCode());
        thisModel.setPhone(viewModel.getPhone());
        thisModel.setLogin(viewModel.getLogin());
    }

    public static void setCheckType(FragmentActivity activity, int checkType) {
        getViewModel(activity).setCheckType(checkType);
    }

    public static void setCustomerId(FragmentActivity activity, String customerId) {
        getViewModel(activity).setCustomerId(customerId);
    }

    public static void setCustomerName(FragmentActivity activity, String customerName) {
        getViewModel(activity).setCustomerName(customerName);
    }

    public static void setFindCategory(FragmentActivity activity, String findCategory) {
        getViewModel(activity).setFindCategory(findCategory);
    }


    public static void setHideLegalPersonInfo(FragmentActivity activity, boolean hideLegalPersonInfo) {
        getViewModel(activity).setHideLegalPersonInfo(hideLegalPersonInfo);
    }

    public static void setLegalPersonName(FragmentActivity activity, String legalPersonName) {
        getViewModel(activity).setLegalPersonName(legalPersonName);
    }

    public static void setLogin(FragmentActivity activity, String login) {
        getViewModel(activity).setLogin(login);
    }


    public static void setPhone(FragmentActivity activity, String phone) {
        getViewModel(activity).setPhone(phone);
    }
}
