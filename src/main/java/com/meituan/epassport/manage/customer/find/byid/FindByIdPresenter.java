/*
 * Calls the identity lookup screen makes: the customer-info lookup, starting risk control, and
 * submitting the chosen account.
 */
package com.meituan.epassport.manage.customer.find.byid;

import com.meituan.epassport.manage.customer.find.CustomerFindPresenter;

public interface FindByIdPresenter extends CustomerFindPresenter {
    void submitAccountSelection(String account, String subAccount, String captcha, int type, boolean forgetPassword);

    void startRiskControl();

    void submitCustomerInfo(int type, String extra, String value, String certType);
}
