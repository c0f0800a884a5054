/*
 * Delivers share results. A result for the current webview goes to the JavaScript callback as its
 * data string. A result from elsewhere is parsed as a ShareResult, and its url, if present, is
 * loaded into the bridge.
 */
package com.meituan.android.mtnb.share;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class ShareResponseHandler extends JsAbstractWebviewCodeResponseHandler {

	public ShareResponseHandler(JsBridge jsBridge) {
		super(jsBridge);
	}

	@Override
	protected void onHanderResult(JsNativeCommandResult result) {
		if(isSameWebview(result)) {
			jsBridge.jsResponseCallback(getDataString(result));			
		}
		else {
			AbstractShareCommand.ShareResult shareResult=getResultData(result, AbstractShareCommand.ShareResult.class);
			// A null parse result or an empty url is ignored, so nothing is sent or loaded.
			if(shareResult!=null&&!TextUtils.isEmpty(shareResult.getUrl())) {
				jsBridge.loadUrl(shareResult.getUrl());				
			}
		}
	}
}
