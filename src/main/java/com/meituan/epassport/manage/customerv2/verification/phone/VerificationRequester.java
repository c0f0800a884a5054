package com.meituan.epassport.manage.customerv2.verification.phone;

/**
 * Implemented by PhoneVerificationPresenter. Each call builds a params map and starts one request.
 */
public interface VerificationRequester {
    void sendSmsCode(String str, String str2, int i, String str3);

    void submitIdentityVerification(String str, String str2, String str3, String str4);

    void submitLegalPersonVerification(String str, String str2, String str3, int i, String str4, String str5, String str6);
}
