/*
 * Reuses the parent title handler, setting isHtmlText to true after the parent constructor has
 * run.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.mtnb.JsBridge;

public class SetHtmlTitleCommandResponseHandler extends AbstractSetTitleCommandResponseHandler {
    public SetHtmlTitleCommandResponseHandler(JsBridge bridge) {
        super(bridge);
        isHtmlText = true;
    }
}
