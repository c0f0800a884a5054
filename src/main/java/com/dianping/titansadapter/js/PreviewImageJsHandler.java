/*
 * Passes the image-preview arguments as PreviewImageTitans to the registered performer, which
 * replies through this handler with a TTResult. Both support and execution depend on a performer
 * being registered.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.apimodel.PreviewImageTitans;

public class PreviewImageJsHandler extends DelegatedJsHandler<PreviewImageTitans, TTResult> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().previewImage(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
