package com.meituan.epassport.manage.customerv2.verification.phone;

/**
 * Implemented by PhoneVerificationPresenter. Each call builds a params map and starts one request;
 * onDestroy releases the requests still in flight.
 */
public interface VerificationRequester {
    void sendSmsCode(String accountId, String findCategory, int interCode, String mobile);

    void submitIdentityVerification(String accountId, String findCategory, String personName, String personIdNumber);

    void submitLegalPersonVerification(String accountId, String findCategory, String smsCode, int legalPersonInterCode, String legalPersonMobile, String legalPersonName, String legalPersonIdNumber);

    void onDestroy();
}
