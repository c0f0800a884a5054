package com.sankuai.meituan.mapsdk.baiduadapter;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapView;

/**
 * Hands the screen's lifecycle to the Baidu map view.
 */
class BaiduMapView implements IMapView {
    private final Context context;
    private final MapView mapView;

    BaiduMapView(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(context, savedInstanceState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }
}
