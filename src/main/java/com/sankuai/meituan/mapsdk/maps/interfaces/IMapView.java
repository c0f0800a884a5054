package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.os.Bundle;

/**
 * One engine's map view, receiving the hosting screen's lifecycle.
 */
public interface IMapView {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
