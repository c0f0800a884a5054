/*
 * Callback interface whose one method receives an error to show.
 */
package com.meituan.epassport.manage.customerv2.verification;

public interface VerificationErrorListener {
    void showError(Throwable throwable);
}
