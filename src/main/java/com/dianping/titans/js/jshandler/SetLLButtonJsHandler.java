/*
 * Applies the title-button settings parsed by SetTitleButtonJsHandler (mText, mIcon, mBitmap,
 * mDisable) to the title bar's LL button. When the page's callbackId is "0", the button uses the
 * inherited default click listener. Otherwise each click sends {"status": "action"} back to the
 * page. A bitmap takes priority over text and icon, and it is cleared after use.
 */
package com.dianping.titans.js.jshandler;

import android.view.View;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titans.widget.BaseTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLLButtonJsHandler extends SetTitleButtonJsHandler {

    @Override
    public void setTitleButton() {
        JsHost jsHost = jsHost();
        if (jsHost != null) {
            ITitleBar titleBar = jsHost.getTitleBarHost();
            // For a BaseTitleBar, a disabled button is reset with fallbackUi and nothing else is
            // set. Other title bar types carry on and receive mDisable through setLLButton.
            if (titleBar instanceof BaseTitleBar) {
                if (mDisable) {
                    ((BaseTitleBar) titleBar).mButtonLL.fallbackUi();
                    return;
                }
            } else if (titleBar == null) {
                return;
            }

            if (mBitmap != null) {
                // This uses the bitmap form of the button. The inline listener can fire on every
                // click, so the page may get several "action" callbacks for one call.
                titleBar.setLLButton(mBitmap, "0".equals(jsBean().callbackId) ? mDefaultClickListener : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject paramsJson = new JSONObject();
                        try {
                            paramsJson.put("status", "action");
                        } catch (JSONException e) {
                            //ignore
                        }
                        jsCallback(paramsJson);
                    }
                });
                // Clearing mBitmap makes the bitmap apply only once; a later call without a new
                // bitmap falls through to the text and icon form.
                mBitmap = null;
            } else {
                // The text and icon form also passes mDisable. For a BaseTitleBar it is always
                // false here, because the disabled case returned above.
                titleBar.setLLButton(mText, mIcon, mDisable, "0".equals(jsBean().callbackId) ? mDefaultClickListener : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject paramsJson = new JSONObject();
                        try {
                            paramsJson.put("status", "action");
                        } catch (JSONException e) {
                            //ignore
                        }
                        jsCallback(paramsJson);
                    }
                });
            }
        }
    }
}
