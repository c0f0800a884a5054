/*
 * Parses the js open request into OpenData for OpenCommandResponseHandler, which acts only on
 * status 10.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * basic.webview.open
 */
public class OpenCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        OpenData openData = null;
        // Status 11 is set first, so every path that does not reach the success branch keeps it.
        jsNativeCommandResult.setStatus(11);
        try {
            openData = new Gson().fromJson(message.getData(), OpenData.class);
        }
        catch (Exception e){

        }
        // This local shadows the inherited message field, which is why the parse above has to come
        // first.
        String message = null;
        // Null means absent data or JSON that Gson rejected; js then gets the string "openData
        // null".
        if(openData == null){
            message = "openData null";
        }
        else{
            jsNativeCommandResult.setStatus(10);
            return openData;
        }
        return message;
    }

    public static class OpenData{
        String url;
        String anime;
        public void setUrl(String url){
            this.url = url;
        }
        public String getAnimation() {
            return anime;
        }
        public String getUrl() {
            return url;
        }
    }

}
