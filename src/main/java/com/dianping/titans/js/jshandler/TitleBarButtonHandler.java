/*
 * Applies the title-bar button settings held in BaseTitleBarButtonHandler's fields: hidden,
 * bitmap, text and icon. A missing host or title bar ends the call silently. A bitmap takes
 * priority over text and icon. A tap reports {"status":"action"} to the page. When the callback id
 * is "0", the base class's clickListener is attached instead.
 */
package com.dianping.titans.js.jshandler;

import android.view.View;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.widget.NavBarListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarButtonHandler extends BaseTitleBarButtonHandler {
    @Override
    public void onTitleBarAction() {
        JsHost jsHost = jsHost();
        if (jsHost == null) {
            return;
        }
        TitleBarView titleBar = jsHost.getTitleBarView();
        // Only a NavBarListener bar hides titleBarButton directly. For any other non-null bar,
        // hidden is passed on to setButton below.
        if (titleBar instanceof NavBarListener) {
            NavBarListener titleBarListener = (NavBarListener) titleBar;
            if (hidden) {
                titleBarListener.titleBarButton.hide();
                return;
            }
        } else if (titleBar == null) {
            return;
        }
        if (buttonBitmap != null) {
            titleBar.setButtonImage(buttonBitmap, "0".equals(jsBean().callbackId) ? clickListener : new View.OnClickListener() {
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
            // The bitmap is cleared after use, so a later call on this handler without a new
            // bitmap takes the text-and-icon path.
            buttonBitmap = null;
            return;
        }
        titleBar.setButton(buttonText, buttonIcon, hidden, "0".equals(jsBean().callbackId) ? clickListener : new View.OnClickListener() {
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
