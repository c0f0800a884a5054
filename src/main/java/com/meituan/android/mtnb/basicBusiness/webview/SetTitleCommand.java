/*
 * Parses title data from the page's JSON and returns it as the result data for the title response
 * handlers. Malformed JSON is swallowed and yields null data.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

public class SetTitleCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        SetTitleData setTitleData = null;
        try{
            setTitleData = new Gson().fromJson(message.getData(), SetTitleData.class);
        }catch (Exception e){

        }
        // The 11 is overwritten at once, so the result ends with status 10 even when parsing
        // failed.
        result.setStatus(11);
        result.setStatus(10);
        // Copies the page's handler id onto the result only when parsing produced data.
        if (setTitleData != null) {
            result.setHandlerId(setTitleData.getHandlerId());
        }
        return setTitleData;
    }

    public static class SetTitleData {
        String title;
        String handlerId;

        public String getTitle() {
            return title;
        }

        public String getHandlerId(){
            return handlerId;
        }

    }
}
