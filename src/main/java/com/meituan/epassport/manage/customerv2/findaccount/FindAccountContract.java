package com.meituan.epassport.manage.customerv2.findaccount;

/**
 * What FindAccountFragment asks of its presenter: the accounts of a customer, by name or by code,
 * and the ways an account can be verified.
 */
public interface FindAccountContract {
    void queryAccountsByName(int customerType, String customerName);

    void queryAccountsByCode(int customerType, String customerCode, String customerName);

    void queryCategories(String accountId);
}
