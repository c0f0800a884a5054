package com.meituan.android.mtnb.share;

import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

/**
 * Base of the app's share command (share.invoke); its result may name a url for the page.
 */
public abstract class AbstractShareCommand extends JsAbstractWebviewCodeCommand {

    public static class ShareResult {
        String url;

        public String getUrl() {
            return url;
        }
    }
}
