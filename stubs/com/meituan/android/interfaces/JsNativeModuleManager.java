// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// the modules a bridge routes messages to.
package com.meituan.android.interfaces;

import java.util.List;

public interface JsNativeModuleManager {
    List<JsNativeModule.ModuleInfo> getModuleInfo();

    JsNativeCommand getCommand(JsMessage message);

    void addModule(JsNativeModule module);
}
