/*
 * Callbacks the qualification presenter uses to report license recognition and per-image upload
 * outcomes to its screen, on top of the submit callbacks it inherits.
 */
package com.meituan.epassport.manage.customer.qualification;

import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;

/**
 * 资质信息上传接口
 */

public interface QualificationResultView extends QualificationView {
    void onRecognizeSuccess(RecognizeLicenseInfo recognizeLicenseInfo);

    void onRecognizeError(Throwable throwable);

    void onUploadSuccess(ImageUploadView userInfoView, UploadFileInfo.FileInfo fileInfo);

    void onUploadError(ImageUploadView userInfoView, Throwable throwable);
}
