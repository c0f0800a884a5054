/*
 * Shared handling of title results for subclasses, which choose plain or HTML titles through
 * isHtmlText. Results with status 11 are ignored. Otherwise the data is parsed into SetTitleData
 * and, when the bridge has a JsViewListener, the title goes to onSetHtmlTitle or onSetTitle along
 * with a status string.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsViewListener;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public abstract class AbstractSetTitleCommandResponseHandler extends JsAbstractResponseHandler {
    /**
     * Stays false unless a subclass sets it, which sends titles to onSetTitle.
     */
    protected boolean isHtmlText;
    public AbstractSetTitleCommandResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }
    @Override
    protected void onHanderResult(JsNativeCommandResult commandResult) {
        if(commandResult.getStatus() != 11){
            SetTitleCommand.SetTitleData setTitleData = getDataInstance(commandResult.getData(), SetTitleCommand.SetTitleData.class);
            if(setTitleData == null){
                return ;
            }
            JsViewListener jsViewListener = jsBridge.getJsViewListener();
            if(jsViewListener != null){
                // The data is replaced before getDataString runs, so the listener receives text
                // such as "setTitle ok isHtmlText false" rather than the original title JSON.
                commandResult.setData("setTitle ok isHtmlText "+ isHtmlText);
                if(isHtmlText){
                    jsViewListener.onSetHtmlTitle(setTitleData.getTitle(),getDataString(commandResult));
                }else{
                    jsViewListener.onSetTitle(setTitleData.getTitle(), getDataString(commandResult));
                }
            }
        }
    }
}
