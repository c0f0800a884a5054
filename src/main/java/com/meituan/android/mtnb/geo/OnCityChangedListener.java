package com.meituan.android.mtnb.geo;

/**
 * Hears the app's city change.
 */
public interface OnCityChangedListener {
}
