package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.manage.customer.find.CustomerFindPresenter;

/**
 * The find presenter with the lookup of accounts by login name.
 */
public interface CustomerByAccountPresenter extends CustomerFindPresenter {
    void queryByAccount(String account);
}
