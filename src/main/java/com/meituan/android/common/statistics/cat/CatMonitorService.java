/*
 * A CAT monitor service whose union id is fetched from Statistics on demand and cached once it is
 * non-empty. An empty or null lookup is retried on the next call, and "" is returned meanwhile.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.meituan.android.common.statistics.Statistics;

public class CatMonitorService extends BaseMonitorService {
	private String mUnionId = "";

	public CatMonitorService(Context context, int apikey) {
		super(context, apikey);
	}

	@Override
	protected String getUnionid() {
		if (TextUtils.isEmpty(mUnionId)) {
			mUnionId = Statistics.getUnionId();
		}
		return mUnionId == null ? "" : mUnionId;
	}
}
