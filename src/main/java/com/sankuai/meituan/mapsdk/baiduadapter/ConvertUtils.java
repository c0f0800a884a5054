package com.sankuai.meituan.mapsdk.baiduadapter;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.interfaces.ICameraUpdate;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * Conversions between the map SDK's types and Baidu's.
 */
final class ConvertUtils {
    private ConvertUtils() {
    }

    static CameraUpdate toCameraUpdate(final MapStatusUpdate update) {
        return new CameraUpdate(new ICameraUpdate() {
            @Override
            public Object getCameraUpdate() {
                return update;
            }
        });
    }

    static com.baidu.mapapi.model.LatLngBounds toBaiduLatLngBounds(LatLngBounds bounds) {
        return new com.baidu.mapapi.model.LatLngBounds(LatLngConverter.toBaiduLatLng(bounds.southwest),
                LatLngConverter.toBaiduLatLng(bounds.northeast));
    }

    static final class LatLngConverter {
        static com.baidu.mapapi.model.LatLng toBaiduLatLng(LatLng latLng) {
            return new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude);
        }

        static LatLng fromBaiduLatLng(com.baidu.mapapi.model.LatLng latLng) {
            return new LatLng(latLng.latitude, latLng.longitude);
        }
    }

    static final class CameraPositionConverter {
        static MapStatus toMapStatus(CameraPosition position) {
            return new MapStatus(LatLngConverter.toBaiduLatLng(position.target), position.zoom);
        }
    }
}
