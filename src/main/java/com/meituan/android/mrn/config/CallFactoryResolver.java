/*
 * Chooses the HTTP call factory, using the one held by MRNConfigManager if it is set and otherwise
 * asking the config delegate to create one. Each path also records which source it used in the
 * logger's tag.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.android.mrn.utils.MRNLogger;
import com.sankuai.meituan.retrofit2.raw.RawCall.CallFactory;

public class CallFactoryResolver {
    public static CallFactory resolveCallFactory(Context context) {
        CallFactory callFactory = MRNConfigManager.getInstance().getCallFactory();
        if (callFactory != null) {
            // The "cf1" tag marks a factory that came from the manager.
            MRNLogger.callFactoryTag = "cf1=" + callFactory.getClass().getSimpleName();
            MRNLogger.log("RawCallProvider@getInstance", "getCallFactory1=" + callFactory);
            return callFactory;
        }

        callFactory = MRNConfigLoader.getDelegate().createCallFactory(context);
        // The "cf2" tag marks a factory from the delegate, and the tag holds "null" when the
        // delegate returns none.
        MRNLogger.callFactoryTag = "cf2=" + (callFactory != null ? callFactory.getClass().getSimpleName() : "null");
        MRNLogger.log("RawCallProvider@getInstance", "getCallFactory2=" + callFactory);

        return callFactory;
    }
}
