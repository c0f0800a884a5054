/*
 * Forwards the page's bind request and its BindTitans arguments to the performer registered on
 * TitansWebManager. The performer delivers the TTBind result through this handler.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.apimodel.BindTitans;

public class BindJsHandler extends DelegatedJsHandler<BindTitans, TTBind> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().bind(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        // Returns true only while a performer is registered, the same condition exec checks.
        return TitansWebManager.getJSBPerformer() != null;
    }
}
