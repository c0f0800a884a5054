// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// handles a command's result for the page.
package com.meituan.android.interfaces;

public interface JsResponseHandler {
    void handerResult(JsNativeCommandResult commandResult);
}
