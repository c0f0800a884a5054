// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// the screen's side of the webview commands.
package com.meituan.android.interfaces;

import java.util.List;

public interface JsViewListener {
    void onSetTitle(String title, String result);

    void onSetHtmlTitle(String title, String result);

    void onClose(String animation);

    void onOpen(String url, String animation);

    void onSetIcon(List<IconResponseData> icons);
}
