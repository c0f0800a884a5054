/*
 * Base pay module that registers a go command under module name pay. During onInit, subclasses
 * choose the command class through getPayCommandClass.
 */
package com.meituan.android.mtnb.pay;

import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.mtnb.JsAbstractModule;

public abstract class AbstractNativePayModule extends JsAbstractModule {

	public AbstractNativePayModule() throws Exception {
	}

	@Override
	protected void onInit() throws Exception {
		addCommand("go",getPayCommandClass());
	}

	@Override
	protected String getCurrentName() {
		return "pay";
	}
	
	/**
	 * 获取支付命令
	 */
	protected abstract Class<? extends JsNativeCommand> getPayCommandClass();
}
