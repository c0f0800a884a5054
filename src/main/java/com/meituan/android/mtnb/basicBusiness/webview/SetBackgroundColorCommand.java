/*
 * Applies a background color that js sends as six hex digits. onExecute parses the message,
 * validates the text with PATTERN_COLOR, converts it with Color.parseColor and passes the int to
 * an OnWebviewChangedListener. It prefers the bridge's activity when that activity implements the
 * interface, and uses the bridge's own listener otherwise. Each path that returns reports status
 * 10 with a CommonResponse of status 0; only its message, "success" or "invalid color value.",
 * tells the outcomes apart.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetBackgroundColorCommand extends JsAbstractWebviewCodeCommand {
    /**
     * No leading '#': "ff8800" passes, but "#ff8800" and "fff" do not.
     */
    public final String PATTERN_COLOR = "^[0-9a-fA-F]{6}$"; //匹配：FFFFFF 或 ffffff
    class BackgroundColor{
        String color;
    }


    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        CommonResponse responseData = new CommonResponse();
        // This parse has no try block, so an exception from Gson propagates out of onExecute.
        BackgroundColor bc = new Gson().fromJson(message.getData(), BackgroundColor.class);
        if(bc != null && !TextUtils.isEmpty(bc.color)){
            if(isColorValid(bc.color)){
                // "success" is set as soon as the text is valid, whether or not any listener later
                // receives the color.
                responseData.message = "success";
                // 0 is never produced by an opaque 6-digit color, so it marks a parse failure
                int color = 0;
                try{
                    // For "ff8800" this yields 0xFFFF8800; the six-digit form gets a full alpha
                    // byte.
                    color = Color.parseColor("#" + bc.color);
                }catch(Exception e){
                    color = 0;
                }
                JsBridge jsNativeBridge = getJsBridge();
                if(color != 0 && jsNativeBridge != null){
                    Activity activity = jsNativeBridge.getActivity();
                    // An activity that implements the listener takes the change instead of the
                    // bridge's listener, not in addition to it.
                    if(activity != null && activity instanceof OnWebviewChangedListener){
                        ((OnWebviewChangedListener)activity).onBackgroundColorChange(color);
                    }else{
                        OnWebviewChangedListener webviewChangedListener = jsNativeBridge.getWebviewChangedListener();
                        if(webviewChangedListener != null){
                            webviewChangedListener.onBackgroundColorChange(color);
                        }
                    }

                }

            }else{
                responseData.message = "invalid color value.";
            }
        }else{
            responseData.message = "invalid color value.";
        }
        jsNativeCommandResult.setStatus(10);
        responseData.status = 0;
        return responseData;
    }



    /**
     * 对颜色进行校验
     */
    private final boolean isColorValid(final String color){
        boolean result = false;
        if(!TextUtils.isEmpty(color)){
            Pattern patternColor = Pattern.compile(PATTERN_COLOR);
            if(patternColor != null){
                Matcher matcher = patternColor.matcher(color);
                if(matcher.matches()){
                    result = true;
                }
            }
        }
        return result;
    }
}
