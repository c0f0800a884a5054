/*
 * Callbacks the licence verification presenter makes on the main thread: loading toggles, the QR
 * hand-off, licence errors and confirmation.
 */
package com.meituan.epassport.manage.customerv2.verification.telicense;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customerv2.verification.VerificationErrorListener;

public interface ElicenseVerifyView extends LoadingHost, VerificationErrorListener {
    void onQrCodeRequired(Throwable error);

    void onVerificationError(Throwable e);

    void onAuthorizationConfirmed();
}
