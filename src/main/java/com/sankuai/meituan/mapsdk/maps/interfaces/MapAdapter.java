package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MTMap;

/**
 * Joins one map engine to MapView: the engine's view, its lifecycle side and its MTMap.
 */
public interface MapAdapter {
    View getInnerMapView(Context context);

    View getInnerMapView(Context context, AttributeSet attrs, int defStyleAttr);

    IMapView getMapView();

    MTMap getMap();

    int getMapType();
}
