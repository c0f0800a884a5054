/*
 * Forwards a JavaScript bridge call to BridgeMethodRouter, passing arguments 0, 1, 2 and 4 as
 * strings and argument 3 as a raw Value.
 */
package com.dianping.picassocontroller.bridge;

import com.dianping.jscore.JavaScriptInterface;
import com.dianping.jscore.Value;
import com.dianping.picassocontroller.annotation.BridgeMethodRouter;

public class AnnotationBridgeInterface extends JavaScriptInterface {

    @Override
    public Value exec(Value args[]) {
        try {
            return BridgeMethodRouter.invoke(args[0].string(), args[1].string(), args[2].string(), args[3], args[4].string());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception, including one from fewer than five arguments, ends up returning false.
        return new Value(false);
    }

}
