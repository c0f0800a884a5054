/*
 * Passes the download-image arguments to the registered performer, which replies through this
 * handler with a TTDownloadImage.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.apimodel.DownloadImageTitans;

public class DownloadImageJsHandler extends DelegatedJsHandler<DownloadImageTitans, TTDownloadImage> {
    @Override
    public void exec() {
        // Without a registered performer no call is made, and isApiSupported returns false.
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().downloadImage(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
