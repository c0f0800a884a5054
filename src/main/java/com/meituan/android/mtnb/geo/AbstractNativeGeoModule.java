/*
 * Defines the geo module. It registers getLocation and bridgeGomap with command classes chosen by
 * subclasses, plus getCity with the fixed GetCityCommand.
 */
package com.meituan.android.mtnb.geo;

import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

public abstract class AbstractNativeGeoModule extends JsAbstractModule {

	public AbstractNativeGeoModule() throws Exception {
	}

	@Override
	protected void onInit() throws Exception {
		addCommand("getLocation", getGetLocationMethodClass());
		addCommand("bridgeGomap", getGomapMethodClass());
		addCommand("getCity", GetCityCommand.class);
	}

	@Override
	protected String getCurrentName() {
		return "geo";
	}
	
	/**
	 * onInit calls both of these methods, and each must return a JsNativeCommand subclass.
	 */
	protected abstract Class<? extends JsNativeCommand> getGetLocationMethodClass();
	protected abstract Class<? extends JsNativeCommand> getGomapMethodClass();

}
