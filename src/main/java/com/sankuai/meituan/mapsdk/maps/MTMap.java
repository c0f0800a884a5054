package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The map a MapView shows: its camera.
 */
public interface MTMap {
    /**
     * The point at the centre of the view.
     */
    LatLng getMapCenter();

    void moveCamera(CameraUpdate cameraUpdate);
}
