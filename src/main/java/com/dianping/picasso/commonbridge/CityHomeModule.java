/*
 * Exposes a "cityHome" bridge module whose getCityHomeCity passes whatever cityHomeCity builds
 * straight to the callback's onComplete. The base cityHomeCity ignores its arguments and returns
 * an empty JSON object, so a subclass must override it to supply content.
 */
package com.dianping.picasso.commonbridge;

import android.support.annotation.Keep;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

import org.json.JSONObject;

@Keep
@PCSBModule(
        name = "cityHome",
        stringify = true
)
public class CityHomeModule {

    @PCSBMethod(name = "getCityHomeCity")
    @Keep
    public void getCityHomeCity(ControllerHost host, JSONObject rawArgs, EventCallback eventCallback) {
        eventCallback.onComplete(cityHomeCity(host, rawArgs, eventCallback));

    }

    protected JSONObject cityHomeCity(ControllerHost host, JSONObject rawArgs, EventCallback eventCallback) {
        return new JSONObject();
    }

}
