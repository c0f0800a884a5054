/*
 * Callbacks the presenter uses to drive the identity lookup screen: showing the certificate-type
 * picker, reporting errors, and delivering the account list or its failure.
 */
package com.meituan.epassport.manage.customer.find.byid;

import com.meituan.epassport.manage.customer.find.CustomerFindView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.qualification.QualificationView;

import java.util.List;
import java.util.Map;

public interface FindByIdView extends CustomerFindView, QualificationView {
    void showBottomPicker(Map<String, String> types);
    void showErrorMessage(Throwable throwable);
    void onAccountsLoaded(List<CustomerAccountInfo.AccountInfo> accounts);
    void onAccountLoadFailed(Throwable throwable);
}
