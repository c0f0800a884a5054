/*
 * Hands the close result to the bridge's JsViewListener so the host view closes with the chosen
 * animation. No status is checked: any result whose data parses into CloseData triggers onClose.
 * Nothing happens when parsing fails or no listener is attached.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsViewListener;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

/**
 * webview.close callback handler, closes the view
 */
public class CloseCommandResponseHandler extends JsAbstractResponseHandler {
    public CloseCommandResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        CloseCommand.CloseData closeData = getDataInstance(commandResult.getData(),
                CloseCommand.CloseData.class);
        if(closeData != null){
            JsViewListener jsViewListener = jsBridge.getJsViewListener();
            if(jsViewListener != null){
                //callback to close the view
                jsViewListener.onClose(closeData.getAnimation());
            }
        }
    }



}
