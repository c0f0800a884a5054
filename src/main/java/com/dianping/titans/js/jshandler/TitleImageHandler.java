/*
 * Loads the image named by the page's "imageUrl" into the title bar through TitleImageLoader, then
 * relays the loader's result. Only a NavBarListener bar whose WebTitleBar content exists and is
 * not released can take the image. A missing host and every other case fail with code 1 and a
 * message from TitleImageLoader.
 */
package com.dianping.titans.js.jshandler;

import com.dianping.titans.client.TitleImageLoader;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.TitleBarView;
import com.dianping.titans.ui.WebTitleBar;
import com.dianping.titans.widget.NavBarListener;

public class TitleImageHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String imageUrl = jsBean().argsJson.optString("imageUrl");
        JsHost jsHost = jsHost();
        if (jsHost == null) {
            jsCallbackError(1, TitleImageLoader.getErrorMessage(1));
            return;
        }
        TitleBarView titleBarView = jsHost.getTitleBarView();
        if (titleBarView == null) {
            jsCallbackError(1, TitleImageLoader.getErrorMessage(3));
        } else if (titleBarView instanceof NavBarListener) {
            WebTitleBar titleBar = ((NavBarListener) titleBarView).getTitleContentV2();
            // A released title bar is refused along with a null one, so the loader never receives
            // a torn-down view.
            if (titleBar == null || titleBar.isReleased()) {
                jsCallbackError(1, TitleImageLoader.getErrorMessage(3));
            } else TitleImageLoader.loadTitleImage(jsHost().getContext(), titleBar, imageUrl, new TitleImageLoader.LoadCallback() {
                    @Override
                    public void onResult(WebTitleBar teamTitleBar, String url, int resultCode) {
                        // Result code 0 means success. Any other code is sent to the page as the
                        // error code with its matching message.
                        if (resultCode == 0) {
                            jsCallback();
                        } else {
                            jsCallbackError(resultCode, TitleImageLoader.getErrorMessage(resultCode));
                        }
                    }
                });
        } else {
            jsCallbackError(1, TitleImageLoader.getErrorMessage(3));
        }
    }
}
