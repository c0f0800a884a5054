package com.dianping.titans.js.jshandler;

import android.graphics.Color;

/**
 * Parses the page's color string and applies it as the host's background.
 */
public class SetBackgroundColorJsHandler extends BaseJsHandler {

    @Override
    public void exec() {
        String colorStr = jsBean().argsJson.optString("color");
        // A bare six-digit hex such as "ff0000" gets a leading "#" to become "#ff0000"; any other
        // length is passed to parseColor unchanged.
        if (colorStr.length() == 6) {
            colorStr = "#" + colorStr;
        }
        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // Unparseable input is reported as "invalid color" and leaves the background
            // unchanged.
            jsCallbackErrorMsg("invalid color");
            return;
        }
        jsHost().setBackgroundColor(color);
        jsCallback();
    }

}
