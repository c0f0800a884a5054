/*
 * Title handler whose instance initializer sets isHtmlText to false after the parent constructor
 * runs.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.mtnb.JsBridge;

public class SetTitleCommandResponseHandler extends AbstractSetTitleCommandResponseHandler {

    {
        isHtmlText = false;
    }

    public SetTitleCommandResponseHandler(JsBridge bridge) {
        super(bridge);
    }

}
