/*
 * Opens a new view for a parsed open request by calling the bridge's JsViewListener.onOpen with
 * the URL and animation. Only status 10 results are acted on, and OpenCommand sets that status
 * only after it has parsed OpenData. Other results, unparseable data or a missing listener leave
 * the view unchanged.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsViewListener;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

/**
 * webview.open callback handler
 */
public class OpenCommandResponseHandler extends JsAbstractResponseHandler {


    public OpenCommandResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if(commandResult.getStatus() == 10){
            OpenCommand.OpenData openData = getDataInstance(commandResult.getData(),OpenCommand.OpenData.class);
            if(openData == null){
                return ;
            }
            JsViewListener jsViewListener = jsBridge.getJsViewListener();
            if(jsViewListener != null){
                //callback to open the view
                jsViewListener.onOpen(openData.getUrl(),openData.getAnimation());
            }
        }
    }
}
