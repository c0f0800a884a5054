package com.meituan.epassport.manage.customerv2.verification;

/**
 * What VerificationFragment asks of its presenter: the ways an account can be verified, and
 * onDestroy to release the queries still in flight.
 */
public interface VerificationContract {
    void queryCategories(String accountId);

    void onDestroy();
}
