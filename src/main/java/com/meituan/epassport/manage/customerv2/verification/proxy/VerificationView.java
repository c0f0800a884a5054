package com.meituan.epassport.manage.customerv2.verification.proxy;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.customerv2.verification.VerificationErrorListener;

/**
 * Callbacks the presenter drives. Submission errors arrive through the inherited showError and SMS
 * errors through showSmsSendError.
 */
public interface VerificationView extends LoadingHost, VerificationErrorListener {
    void showSmsSendError(Throwable e);
    void onUploadError(ImageUploadView imageUploadView, Throwable error);
    void onSmsCodeSent();
    void onUploadSuccess(ImageUploadView imageUploadView, UploadFileInfo.FileInfo fileInfo);
}
