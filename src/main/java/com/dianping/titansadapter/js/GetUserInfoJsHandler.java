/*
 * Requests the user's info from the registered performer, handing over only this handler, through
 * which a TTUserInfo comes back. isApiSupported is true only while a performer exists.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTUserInfo;

import org.json.JSONObject;

public class GetUserInfoJsHandler extends DelegatedJsHandler<JSONObject, TTUserInfo> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().getUserInfo(this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
