/*
 * A native command stub whose onExecute leaves the passed result untouched and returns null.
 */
package com.meituan.android.mtnb.geo;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

public class AbstractGomapCommand extends JsAbstractNativeCommand {

	@Override
	protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
		return null;
	}

}
