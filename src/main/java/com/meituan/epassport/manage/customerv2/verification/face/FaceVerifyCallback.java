/*
 * Callback for the face verification requests, covering loading control, general errors and
 * face-verify errors.
 */
package com.meituan.epassport.manage.customerv2.verification.face;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customerv2.verification.VerificationErrorListener;

/**
 * 核身相关
 */
public interface FaceVerifyCallback extends LoadingHost, VerificationErrorListener {
    void onFaceVerifyError(Throwable e);
}
