/*
 * Relays geo command results to the page through jsResponseCallback.
 */
package com.meituan.android.mtnb.geo;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GeoResponseHandler extends JsAbstractWebviewCodeResponseHandler {

	public GeoResponseHandler(JsBridge jsBridge) {
		super(jsBridge);
	}

	@Override
	protected void onHanderResult(JsNativeCommandResult commandResult) {
		// Status 12 is the pending marker set by AbstractGetLocationCommand, so its placeholder is
		// dropped. Other results go out only when isSameWebview holds.
		if(commandResult.getStatus()==12){
			return ;
		}
		if (isSameWebview(commandResult)) {
			jsBridge.jsResponseCallback(getDataString(commandResult));
		}
	}
}
