package com.meituan.epassport.manage.customer.qualification;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.manage.customer.model.CustomerTo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.ImageUploadView;

import java.io.File;

/**
 * Presenter for qualification related
 */

public interface QualificationPresenter extends LoadingView {
    /**
     * Reads text from the license image already uploaded at url. The outcome arrives through
     * onRecognizeSuccess or onRecognizeError on the result view.
     */
    void recognizeLicense(String accountId, String url);

    /**
     * Uploads file for one image slot. imageView is passed back in the upload callbacks, so each
     * result lands on the slot that started it, even when several uploads overlap.
     */
    void uploadImage(ImageUploadView imageView, File file);


    /**
     * submit info
     *
     * @param accountId        account id
     * @param requestCode      qualification request code
     * @param responseCode     qualification response code
     * @param to               info to submit
     * @param customerType     1-personal 2-company
     * @param password         password
     * @param changeBookInfo   change book info
     * @param idFrontInfo      front id info
     * @param idBackInfo       back id info
     * @param personalIdInfo   personal id info
     * @param licenseInfo      license info
     * @param isForgetPassword is forget password mode
     */
    void submitInfo(String accountId, String requestCode, String responseCode, CustomerTo to,
                    int customerType, String password,
                    UploadFileInfo.FileInfo changeBookInfo,
                    UploadFileInfo.FileInfo idFrontInfo,
                    UploadFileInfo.FileInfo idBackInfo,
                    UploadFileInfo.FileInfo personalIdInfo,
                    UploadFileInfo.FileInfo licenseInfo,
                    boolean isForgetPassword);
}
