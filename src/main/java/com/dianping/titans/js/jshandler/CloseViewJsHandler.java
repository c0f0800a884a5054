/*
 * Closes the current view or the window, then reports when a report strategy is set.
 */
package com.dianping.titans.js.jshandler;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class CloseViewJsHandler extends BaseJsHandler {
	@Override
	public void exec() {
        // A missing or non-numeric flag reads as 0, which closes the window.
        if(jsBean().argsJson.optInt("isCloseViewOnly") == 1) {
            jsHost().closeCurrentView();
        } else {
            jsHost().closeWindow();
        }
        if(jsHandlerReportStrategy != null) {
            jsHandlerReportStrategy.report(this, new JSONObject());
        }
	}
}
