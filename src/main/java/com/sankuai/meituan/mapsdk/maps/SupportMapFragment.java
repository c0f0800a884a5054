/*
 * Hosts a map view inside a support-library fragment. onCreateView inflates a layout, finds the
 * MapView in it and hands it the saved state. Each later lifecycle callback calls the superclass
 * first and then forwards to that same view. The remaining public methods pass straight through to
 * the view, so they need onCreateView to have run first.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.meituan.mapsdk.R;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;

public class SupportMapFragment extends Fragment {
    /**
     * Set only in onCreateView, and every other method dereferences it.
     */
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_2d_sdk_fragment_map, container, false);
        mapView = ((MapView) view.findViewById(R.id.mapsdk_mapview));
        // Gives the view the bundle that onSaveInstanceState filled on an earlier instance, or
        // null on a first creation.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获取Map管理器
     */
    public MTMap getMap() {
        return mapView.getMap();
    }

    /**
     * 获取地图适配器
     */
    public MapAdapter getAdapter() {
        return mapView.getMapAdapter();
    }

    /**
     * 设置地图模式
     *
     * @param mode 地图模式
     */
    public void setMapType(int mode) {
        mapView.setMapType(mode);
    }

    /**
     * 设置地图触摸监听
     *
     * @param listener 地图触摸监听器
     */
    public void setOnMapTouchListener(MapView.OnMapTouchListener listener) {
        mapView.setOnMapTouchListener(listener);
    }

}
