package com.sankuai.meituan.mapsdk.baiduadapter;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * MTMap over a Baidu map: camera moves become Baidu status updates. A null update is ignored.
 */
class BaiduMTMap implements MTMap {
    private final BaiduMap baiduMap;

    BaiduMTMap(MapView mapView, BaiduMap baiduMap, Context context) {
        this.baiduMap = baiduMap;
    }

    @Override
    public LatLng getMapCenter() {
        return ConvertUtils.LatLngConverter.fromBaiduLatLng(baiduMap.getMapStatus().target);
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {
        if (cameraUpdate == null || !(cameraUpdate.getCameraUpdate() instanceof MapStatusUpdate)) {
            return;
        }
        baiduMap.setMapStatus((MapStatusUpdate) cameraUpdate.getCameraUpdate());
    }
}
