package com.dianping.judas;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.m;

public class GAAppCompatActivity extends AppCompatActivity {
	private AppCompatDelegate mDelegate;

	/**
	 * Built on first request and then reused, so every caller gets the same delegate.
	 */
	@Override
	public AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			mDelegate = m.a(this, this);
		}
		return mDelegate;
	}
}
