/*
 * Declares the calls the verification fragment makes: an upload per image view, an SMS code
 * request, and the final submission, with onDestroy inherited from BasePresenter.
 */
package com.meituan.epassport.manage.customerv2.verification.proxy;

import com.meituan.epassport.base.BasePresenter;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;

import java.io.File;

public interface VerificationPresenter extends BasePresenter {
    void uploadFile(ImageUploadView imageUploadView, File file);
    void requestSmsCode(String accountId, String findCategory, int interCode, String mobile);
    /**
     * licenseFile and changeBookFile are results of earlier uploads; the implementation reads
     * their ids and urls directly, so callers must pass non-null values.
     */
    void submitVerifyInfo(String accountId, String findCategory, String legalPersonName, String legalPersonIdNumber, String agentName, String agentIdNumber, int agentInterCode, String agentMobile, String smsCode, UploadFileInfo.FileInfo licenseFile, UploadFileInfo.FileInfo changeBookFile);
}
