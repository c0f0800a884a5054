/*
 * Answers a retrieve call. It parses the key from the message data and returns status 0 and
 * message ok, with a data value holding the stored string.
 */
package com.meituan.android.mtnb.storage;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public final class RetrieveCommand extends JsAbstractWebviewCodeCommand {

	@Override
	protected Object onExecute(JsNativeCommandResult response) {
		Retrieve s=new Gson().fromJson(message.getData(), Retrieve.class);
		JsNativeBridge jsNativeBridge=getJsBridge();
		RetrieveResponse res = new RetrieveResponse();
		res.status=0;
		res.message = "ok";
		RetrieveItem item=new RetrieveItem();
		// Without a parsed request or a bridge, the value is an empty string, the same as for a
		// missing key, and status stays 0.
		if (s != null && jsNativeBridge != null) {
			item.value = PreferenceUtil.getValueByKey(jsNativeBridge.getActivity(), s.key);
		}
		else {
			item.value="";
		}
		// Status 10 is what RetrieveResponseHandler requires before it forwards the reply.
		response.setStatus(10);
		res.data=item;
		return res;
	}
	
	class Retrieve {
		String key;
	}
	
	class RetrieveResponse {
		int status;
		String message;
		RetrieveItem data;
	}
	
	class RetrieveItem {
		String value;
	}
}
