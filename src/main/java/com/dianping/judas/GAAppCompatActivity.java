/*
 * Supplies this activity's AppCompat delegate lazily, building one of the GA delegate classes the
 * first time it is asked for and returning that same cached instance on every later call.
 */
package com.dianping.judas;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.app.GAAppCompatDelegateV14;
import android.support.v7.app.GAAppCompatDelegateV23;

public class GAAppCompatActivity extends AppCompatActivity {
	private AppCompatDelegate mDelegate;

	@Override
	public AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			// API 23 and above gets the V23 delegate, and anything older falls back to the V14
			// one.
			mDelegate = Build.VERSION.SDK_INT >= 23 ? new GAAppCompatDelegateV23(this, getWindow(), this)
					: new GAAppCompatDelegateV14(this, getWindow(), this);
		}
		return mDelegate;
	}
}
