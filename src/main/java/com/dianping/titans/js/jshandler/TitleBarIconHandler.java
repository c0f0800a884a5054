/*
 * Applies the title-bar icon settings from BaseTitleBarButtonHandler's fields in the same way the
 * button handler does, but through setIconImage and setIcon. A null host or null bar makes it
 * return without effect. A set bitmap wins over text and icon. A tap sends {"status":"action"} to
 * the page, or uses the base clickListener when the callback id is "0".
 */
package com.dianping.titans.js.jshandler;

import android.view.View;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.NavBarListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarIconHandler extends BaseTitleBarButtonHandler {

    @Override
    public void onTitleBarAction() {
        JsHost jsHost = jsHost();
        if (jsHost == null) {
            return;
        }
        TitleBarView titleBar = jsHost.getTitleBarView();
        // Only a NavBarListener bar hides its titleBarIcon directly. Other bars receive the hidden
        // flag through setIcon.
        if (titleBar instanceof NavBarListener) {
            NavBarListener titleBarListener = (NavBarListener) titleBar;
            if (hidden) {
                titleBarListener.titleBarIcon.hide();
                return;
            }
        } else if (titleBar == null) {
            return;
        }
        if (buttonBitmap != null) {
            titleBar.setIconImage(buttonBitmap, "0".equals(jsBean().callbackId) ? clickListener : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "action");
                    } catch (JSONException e) {
                    }
                    jsCallback(jsonObject);
                }
            });
            // Resetting the bitmap field sends the next call without a new image through setIcon.
            buttonBitmap = null;
            return;
        }
        titleBar.setIcon(buttonText, buttonIcon, hidden, "0".equals(jsBean().callbackId) ? clickListener : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "action");
                } catch (JSONException e) {
                }
                jsCallback(jsonObject);
            }
        });
    }
}
