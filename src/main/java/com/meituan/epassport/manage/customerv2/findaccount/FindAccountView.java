/*
 * Callbacks that FindAccountPresenter drives: the account list or its error, the category result
 * or its error, plus loading from LoadingHost.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;

import java.util.List;

public interface FindAccountView extends LoadingHost {

    void showRequestError(Throwable e);

    void onCategoriesLoaded(CategoryInfo response);

    void showAccounts(List<CustomerAccountInfo.AccountInfo> data);

    void showAccountError(Throwable e);
}
