/*
 * Saves one key and value, parsed from the message data, into the shared storage file. It returns
 * the text store success with status 10.
 */
package com.meituan.android.mtnb.storage;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public final class StoreCommand extends JsAbstractWebviewCodeCommand {
	@Override
	protected Object onExecute(JsNativeCommandResult response) {
		Store s=new Gson().fromJson(message.getData(), Store.class);
		JsNativeBridge jsNativeBridge=getJsBridge();
		// If parsing yields null or there is no bridge, nothing is stored, but the same success
		// reply is still returned.
		if(s!=null&&jsNativeBridge!=null) {
			PreferenceUtil.store(jsNativeBridge.getActivity(), s.key, s.value);
		}
		response.setStatus(10);
		return "store success";
	}
	
	class Store {
		String key;
		String value;
	}
}
