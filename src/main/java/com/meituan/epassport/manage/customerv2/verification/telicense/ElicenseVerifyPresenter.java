/*
 * Server calls for the licence verification step, each reporting its outcome back to an
 * ElicenseVerifyView.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

public interface ElicenseVerifyPresenter {
    void requestELicense(String sequence);

    void submitVerifyInfo(String accountId, String findCategory, String sequence);

    void requestFindVerify(String accountId, String findCategory);
}
