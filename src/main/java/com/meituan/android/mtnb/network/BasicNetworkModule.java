/*
 * Registers the single command name getNetworkType, mapped to GetNetworkTypeCommand, under module
 * name network, business name basic and version 0.0.1.
 */
package com.meituan.android.mtnb.network;

import com.meituan.android.mtnb.JsAbstractModule;

public class BasicNetworkModule extends JsAbstractModule {
	
	public BasicNetworkModule() throws Exception {
	}

	@Override
	protected void onInit() throws Exception {
		addCommand("getNetworkType",GetNetworkTypeCommand.class);
	}

	@Override
	protected String getCurrentName() {
		return "network";
	}

	@Override
	protected String getBusinessName() {
		return "basic";
	}

	@Override
	protected String getVersion() {
		return "0.0.1";
	}
}
