/*
 * Forwards the page's payment request and its PayTitans arguments to the registered performer,
 * which reports a TTPay through this handler. Nothing runs without a performer.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.apimodel.PayTitans;

public class PayJsHandler extends DelegatedJsHandler<PayTitans, TTPay> {

    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().pay(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
