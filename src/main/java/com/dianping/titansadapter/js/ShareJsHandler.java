/*
 * Forwards the share arguments, parsed as ShareTitans, to the registered performer, which answers
 * through this handler with a TTShare. isApiSupported is false while no performer is set.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.apimodel.ShareTitans;

public class ShareJsHandler extends DelegatedJsHandler<ShareTitans, TTShare> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().share(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
