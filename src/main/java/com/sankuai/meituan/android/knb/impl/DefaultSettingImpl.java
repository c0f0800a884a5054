/*
 * Default settings with debug off and a 25-second web timeout.
 */
package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.KNBWebManager;

public final class DefaultSettingImpl implements KNBWebManager.ISetting{
	@Override
	public boolean isDebug() {
		return false;
	}

	@Override
	public int getWebTimeout() {
		return 25 * 1000;
	}
}
