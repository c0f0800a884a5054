/*
 * Asks the registered performer for city information, passing no page arguments, only this
 * handler, through which a TTCityInfo comes back. Support depends on a performer being registered.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansmodel.TTCityInfo;

import org.json.JSONObject;

public class GetCityInfoJsHandler extends DelegatedJsHandler<JSONObject, TTCityInfo> {
    @Override
    public void exec() {
        if (TitansWebManager.getJSBPerformer() != null) {
            TitansWebManager.getJSBPerformer().getCityInfo(this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return TitansWebManager.getJSBPerformer() != null;
    }
}
