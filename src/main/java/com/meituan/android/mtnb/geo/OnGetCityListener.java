package com.meituan.android.mtnb.geo;

/**
 * The app's current and located city.
 */
public interface OnGetCityListener {
    int getCurCityId();

    int getLocCityId();

    String getCurCityName();

    String getLocCityName();
}
