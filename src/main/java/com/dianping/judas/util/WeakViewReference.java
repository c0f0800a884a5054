/*
 * Weak reference to a view whose identity is its string key alone, so two references with the same
 * key are equal and hash alike whatever view they hold, even after clearing.
 */
package com.dianping.judas.util;

import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

public class WeakViewReference extends WeakReference<View> {

	private String key;

	public WeakViewReference(View r, String key) {
		super(r);
		this.key = key;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null and empty keys both hash to 1, though equals still tells them apart.
		result = (TextUtils.isEmpty(key)) ? result : prime * result + key.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof  WeakViewReference) && TextUtils.equals(key,  ((WeakViewReference)obj).key);
	}


}
