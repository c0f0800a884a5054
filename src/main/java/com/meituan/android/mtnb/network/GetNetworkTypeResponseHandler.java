/*
 * Sends the data string of every command result to the bridge's JavaScript callback, with no
 * status or webview check first.
 */
package com.meituan.android.mtnb.network;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class GetNetworkTypeResponseHandler extends JsAbstractResponseHandler {

	public GetNetworkTypeResponseHandler(JsBridge jsBridge) {
		super(jsBridge);
	}

	@Override
	protected void onHanderResult(JsNativeCommandResult result) {
		jsBridge.jsResponseCallback(getDataString(result));
	}
}
