/*
 * Adds the account-lookup results, success or error, to the find-screen callbacks.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.CustomerFindView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public interface CustomerByAccountView extends CustomerFindView {
    void onAccountError(Throwable throwable);

    void onAccountInfoLoaded(CustomerAccountInfo customerAccountInfo);
}
