/*
 * Forwards a result's data string to the JavaScript callback only when the result is non-null with
 * status 10, the status RetrieveCommand sets. Other results are dropped without notice.
 */
package com.meituan.android.mtnb.storage;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class RetrieveResponseHandler extends JsAbstractResponseHandler {

	public RetrieveResponseHandler(JsBridge jsBridge) {
		super(jsBridge);
	}

	@Override
	protected void onHanderResult(JsNativeCommandResult result) {
		if(result!=null&&result.getStatus()==10) {
			jsBridge.jsResponseCallback(getDataString(result));
		}

	}
}
