/*
 * Base share module that registers an invoke command under module name share. During onInit,
 * subclasses choose the command class through getShareCommandClass.
 */
package com.meituan.android.mtnb.share;

import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

public abstract class AbstractNativeShareModule extends JsAbstractModule {
	
	public AbstractNativeShareModule() throws Exception {
	}

	@Override
	protected void onInit() throws Exception {
		addCommand("invoke", getShareCommandClass());
	}

	@Override
	protected String getCurrentName() {
		return "share";
	}
	
	/**
	 * 分享命令
	 */
	protected abstract Class<? extends JsNativeCommand> getShareCommandClass();
}
