// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// one native command a message runs.
package com.meituan.android.interfaces;

public interface JsNativeCommand {
    String getVersion();

    void init();

    void setJsBridge(JsNativeBridge jsBridge);

    /** Runs the message; returns the result as the page reads it. */
    String execute(JsMessage message);

    void addListener(Listener listener);

    interface Listener {
        void onCommandResult(JsNativeCommandResult result, JsMessage message);
    }
}
