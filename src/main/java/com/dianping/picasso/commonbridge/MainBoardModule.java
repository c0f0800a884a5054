/*
 * Bridge module "mainBoard" that reads the values for a list of keys from the shared
 * MainboardState singleton and hands them back to script as one JSON object keyed by the same
 * names.
 */
package com.dianping.picasso.commonbridge;

import android.support.annotation.Keep;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.mainboard.MainboardState;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.vc.ControllerHost;

@Keep
@PCSBModule(name = "mainBoard")
public class MainBoardModule {

    @PCSBMethod
    @Keep
    public Value get(ControllerHost host, KeysArgument keysArguemnt, EventCallback callback) {

        // Each requested key becomes one entry; a null or empty keys array yields an empty object.
        JSONBuilder jsonBuilder = new JSONBuilder();
        String[] keys = keysArguemnt.keys;
        if (keys != null && keys.length > 0){
            for (String key : keys) {
                jsonBuilder.put(key, MainboardState.getInstance().getValue(key));
            }
        }

        // The same result goes to the callback and, wrapped in a Value, back as the direct return
        // value.
        callback.onComplete(jsonBuilder.toJSONObject());
        return new Value(jsonBuilder.toJSONObject());
    }

    @PCSModel
    @Keep
    public static class KeysArgument {
        public String[] keys;
    }

}
