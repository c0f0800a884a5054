/*
 * Hands the image-choosing request and its ChooseImageTitans arguments to the registered
 * performer, which answers through this handler with a TTChooseImage.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.apimodel.ChooseImageTitans;

public class ChooseImageJsHandler extends DelegatedJsHandler<ChooseImageTitans, TTChooseImage> {

    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().chooseImage(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        // Returns false when no performer is registered, and in that case exec makes no call.
        return TitansWebManager.getJSBPerformer() != null;
    }
}
