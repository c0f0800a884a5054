/*
 * Answers a getNetworkType call with an object holding status 0, message ok, and data whose
 * networkType is the name NetworkUtil reads through the bridge's activity.
 */
package com.meituan.android.mtnb.network;

import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public class GetNetworkTypeCommand extends JsAbstractWebviewCodeCommand {

	@Override
	protected Object onExecute(JsNativeCommandResult response) {
		final JsNativeBridge jsBridge = getJsBridge();
		final NetworkResponse res=new NetworkResponse();
		// With no bridge, data stays null, yet the reply is still marked ok.
		if(jsBridge!=null) {
			res.data=new NetworkData();
			res.data.networkType=NetworkUtil.getNetworkTypeName(jsBridge.getActivity());
		}
		res.message="ok";
		// Status 10 goes on the command result, while the status field of 0 travels inside the
		// returned object.
		response.setStatus(10);
		res.status=0;
		return res;
	}
	
	class NetworkData {
		String networkType;
	}
	
	class NetworkResponse {
		int status;
		String message;
		NetworkData data;
	}
}
