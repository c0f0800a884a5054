/*
 * Builds the close request for the current view and chooses an exit animation. onExecute reads
 * CloseData from the js message. When that data carries no animation, getOppositeAnimation
 * reverses the one saved from the last open, which BasicWebviewModule.getCommand set. The result
 * always gets status 10 and the CloseData, even when the message could not be parsed.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * basic.webview close
 */
public class CloseCommand extends JsAbstractNativeCommand {
    String openAnimation;
    public void setOpenAnimation(String openAnimation) {
        this.openAnimation = openAnimation;
    }

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        CloseData closeData = null;
        try {
            closeData = new Gson().fromJson(message.getData(), CloseData.class);
        }
        catch (Exception e){

        }
        // Bad or missing JSON still yields a close, with an empty CloseData that then takes the
        // reversed animation.
        if(closeData == null){
            closeData = new CloseData();
        }
        if(TextUtils.isEmpty(closeData.getAnimation())){
            String oppositeAnimation = getOppositeAnimation(openAnimation);
            closeData.setAnimation(oppositeAnimation);
        }
        jsNativeCommandResult.setStatus(10);
        return closeData;
    }

    private String getOppositeAnimation(String openAnimation) {
        // Names match in any case, and the swipe and slide forms of one direction share a reverse,
        // e.g. "SwipeUp" or "slideUp" give slideDown. Empty or unknown names keep this default of
        // slideRight.
        String closeAnimation = "slideRight";
        if(!TextUtils.isEmpty(openAnimation)){
           if(openAnimation.equalsIgnoreCase("swipeLeft") || openAnimation.equalsIgnoreCase("slideLeft")){
               closeAnimation = "slideRight";
           }
            else if(openAnimation.equalsIgnoreCase("swipeRight") || openAnimation.equalsIgnoreCase("slideRight")){
               closeAnimation = "slideLeft";
           }
            else if(openAnimation.equalsIgnoreCase("swipeUp") || openAnimation.equalsIgnoreCase("slideUp")){
               closeAnimation = "slideDown";
           }
            else if(openAnimation.equalsIgnoreCase("swipeDown") || openAnimation.equalsIgnoreCase("slideDown")){
               closeAnimation = "slideUp";
           }
           else if(openAnimation.equalsIgnoreCase("fadeIn")){
                     closeAnimation = "fadeOut";
          }
           else if(openAnimation.equalsIgnoreCase("fadeOut")){
                    closeAnimation = "fadeIn";
          }
        }
        return closeAnimation;
    }

    public static class CloseData {
        /**
         * Gson maps field names to JSON keys, so the animation travels under the key "anime".
         */
        String anime;

        public void setAnimation(String animation){
            this.anime = animation;
        }

        public String getAnimation() {
            return anime;
        }
    }
}
