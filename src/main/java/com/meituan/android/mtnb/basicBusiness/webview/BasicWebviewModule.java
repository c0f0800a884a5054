/*
 * Registers the js module basic.webview with eleven view commands and links open with close.
 * getCommand lets the parent pick the command and remembers the animation from each open message
 * in openAnimation. It hands that value to every close command, so a close without its own
 * animation can reverse the last open.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

/*
 * basic.webview
 */
public class BasicWebviewModule extends JsAbstractModule {
    /**
     * open 指令 anime
     */
    String openAnimation;
    public BasicWebviewModule() throws Exception{
    }

    @Override
    protected void onInit() throws Exception{
        addCommand("close", CloseCommand.class);
        addCommand("open", OpenCommand.class);
        addCommand("setTitle",SetTitleCommand.class);
        addCommand("setHtmlTitle",SetHtmlTitleCommad.class);
        addCommand("setIcon",SetIconCommand.class);
        addCommand("setNavigationBarHidden",SetNavigationBarCommand.class);
        addCommand("setBackgroundColor", SetBackgroundColorCommand.class);
        addCommand("setScrollEnabled", SetScrollEnableCommand.class);
        addCommand("setBouncesEnabled", SetBouncesCommand.class);
        addCommand("setStatusBarStyle", SetStatusBarStyleCommand.class);
        addCommand("setLLButton",SetLLButtonCommand.class);
    }

    @Override
    public JsNativeCommand getCommand(JsMessage message) {
        JsNativeCommand jsNativeCommand = super.getCommand(message);
        if(jsNativeCommand instanceof OpenCommand){
            try {
                // A null payload makes openData null and the getAnimation call throw; the catch
                // absorbs that and bad JSON alike, leaving the animation of an earlier open in
                // place.
                OpenCommand.OpenData openData = new Gson().fromJson(message.getData(), OpenCommand.OpenData.class);
                openAnimation = openData.getAnimation();
            }
            catch (Exception e){

            }
        }
        // A close before any open passes null, and CloseCommand then falls back to slideRight.
        if(jsNativeCommand instanceof CloseCommand) {
            ((CloseCommand)jsNativeCommand).setOpenAnimation(openAnimation);
        }
        return jsNativeCommand;
    }

    @Override
    protected String getCurrentName() {
        return "webview";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }
}
