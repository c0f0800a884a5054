/*
 * Appends extra query parameters to an Intent's data Uri and can later strip them again. Builder
 * collects name/value pairs, ignoring empty names, and a repeated name keeps its last value.
 * build() rewrites the Intent's Uri immediately, and clear() undoes those appends on the same
 * Intent in place.
 */
package com.meituan.android.common.statistics.channel;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MPTParamOpt {
	private Intent mNewIntent;
	private Map<String, String> mMap;

	private MPTParamOpt(Builder builder) {
		this.mNewIntent = builder.intent;
		this.mMap = builder.map;
		// Without an Intent or a data Uri, nothing is appended and clear() later does nothing.
		if (mNewIntent == null || mNewIntent.getData() == null || mMap == null) {
			return;
		}
		Uri.Builder uriBuilder = mNewIntent.getData().buildUpon();
		for (Map.Entry<String, String> entry : mMap.entrySet()) {
			uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		// setData mutates the Intent handed to the Builder, so the caller's own Intent carries the
		// added parameters.
		mNewIntent.setData(uriBuilder.build());
	}

	/**
	 * 清除追加的参数，保留原有参数
	 */
	public void clear() {
		if (mNewIntent == null || mMap == null) {
			return;
		}
		Uri uri = mNewIntent.getData();
		if (uri == null) {
			return;
		}
		Set<String> paramsNames = uri.getQueryParameterNames();
		Uri.Builder builder = uri.buildUpon();
		// All values are put back except the last value of each name in the map, which is the
		// appended one, so original parameters and repeated values are kept.
		builder.clearQuery();
		if (paramsNames != null) {
			for (String name : paramsNames) {
				List<String> values = new ArrayList<String>(uri.getQueryParameters(name));
				// Example: with an original ?a=1 and a=2 appended, values is [1, 2]. Removing the
				// last entry leaves a=1.
				if (mMap.containsKey(name) && !values.isEmpty()) {
					values.remove(values.size() - 1);
				}
				for (String value : values) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		mNewIntent.setData(builder.build());
	}

	@Override
	public String toString() {
		// Reflects the current Uri, which includes the appended parameters unless clear() has run.
		return mNewIntent == null || mNewIntent.getData() == null ? "" : mNewIntent.getData().toString();
	}

	public static class Builder {
		private Intent intent;
		private Map<String, String> map;

		public Builder(Intent srcIntent) {
			this.intent = srcIntent;
			map = new HashMap<String, String>();
		}

		public Builder append(String name, String value) {
			if (!TextUtils.isEmpty(name)) {
				map.put(name, value);
			}
			return this;
		}

		public MPTParamOpt build() {
			return new MPTParamOpt(this);
		}
	}
}
