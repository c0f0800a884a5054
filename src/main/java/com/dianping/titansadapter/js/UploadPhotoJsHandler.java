/*
 * Sends the photo-upload arguments as UploadPhotoTitans to the registered performer, which replies
 * through this handler with a TTUploadPhoto. Without a performer, exec returns having done
 * nothing.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTUploadPhoto;
import com.dianping.titansmodel.apimodel.UploadPhotoTitans;

public class UploadPhotoJsHandler extends DelegatedJsHandler<UploadPhotoTitans, TTUploadPhoto> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().uploadPhoto(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
