/*
 * Sends a pay result's data string to JavaScript only when it belongs to the current webview and
 * is not the in-progress status 12. A call that started payment is therefore answered by the later
 * listener result.
 */
package com.meituan.android.mtnb.pay;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class PayResponseHandler extends JsAbstractWebviewCodeResponseHandler {

	public PayResponseHandler(JsBridge jsBridge) {
		super(jsBridge);
	}

	@Override
	protected void onHanderResult(JsNativeCommandResult result) {
		if(result.getStatus()!=12&&isSameWebview(result)) {
			jsBridge.jsResponseCallback(getDataString(result));			
		}
	}
}
