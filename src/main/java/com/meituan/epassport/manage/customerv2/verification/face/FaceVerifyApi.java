package com.meituan.epassport.manage.customerv2.verification.face;

/**
 * The face-verification requests of the account recovery; results go to the FaceVerifyCallback
 * that the implementation is built with.
 */
public interface FaceVerifyApi {
    void submitVerifyInfo(String accountId, String findCategory, String name, String idNumber, String requestCode, String response);

    void queryLegalVerify(String accountId, String findCategory, String name, String idNumber);

    void queryVerify(String accountId, String findCategory);
}
