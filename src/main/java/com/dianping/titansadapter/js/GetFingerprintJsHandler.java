/*
 * Forwards the fingerprint request and its GetFingerprintTitans arguments to the registered
 * performer, which replies through this handler with a TTFingerprint.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.apimodel.GetFingerprintTitans;

public class GetFingerprintJsHandler extends DelegatedJsHandler<GetFingerprintTitans, TTFingerprint> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().getFingerprint(args(), this);
        }
    }
    @Override
    public boolean isApiSupported() {
        // Returns false whenever TitansWebManager has no performer, the same case in which exec
        // skips the call.
        return TitansWebManager.getJSBPerformer() != null;
    }
}
