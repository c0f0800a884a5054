/*
 * Builds the SDK's CameraUpdate objects on top of the Baidu map SDK: each method asks
 * MapStatusUpdateFactory for the matching MapStatusUpdate and wraps it with
 * ConvertUtils.toCameraUpdate. Methods that take a position, camera position or bounds first
 * convert the SDK model into the Baidu model through ConvertUtils. They return null instead of an
 * update when that input is null. The class keeps no state, so one instance can serve any number
 * of calls.
 */
package com.sankuai.meituan.mapsdk.baiduadapter;

import android.graphics.Point;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.interfaces.ICameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

class BaiduCameraUpdateFactory implements ICameraUpdateFactory {
    
    /**
     * Returns true when the varargs array itself is null or when any element is null. A single
     * null argument is wrapped by Java into a one-element array, so it also yields true; a call
     * with no arguments yields false.
     */
    private static boolean nullCheck(Object... obj) {
        if (obj == null) {
            return true;
        }
        for (Object object : obj) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public CameraUpdate zoomIn() {
        // The zoom and scroll methods that take only numbers go straight to the Baidu factory
        // without any null check.
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.zoomIn();
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate zoomOut() {
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.zoomOut();
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        // The Baidu call takes whole pixels, so the casts truncate toward zero: scrolling by 10.7
        // and -3.9 becomes 10 and -3, and any offset strictly between -1 and 1 scrolls nothing.
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.scrollBy((int )xPixel, (int )yPixel);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate zoomTo(final float zoom) {
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate zoomBy(final float amountDelta) {
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.zoomBy(amountDelta);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate zoomBy(final float zoom, final Point focus) {
        // The Point is passed to Baidu unchanged and unchecked, with no conversion through
        // ConvertUtils, unlike the LatLng-based methods.
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.zoomBy(zoom, focus);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        // A camera position without a target is rejected as well, before conversion to a Baidu
        // MapStatus, so callers get null rather than an update with no centre.
        if (cameraPosition == null || cameraPosition.target == null) {
            return null;
        }
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newMapStatus(ConvertUtils.CameraPositionConverter.toMapStatus(cameraPosition));
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newLatLng(final LatLng latLng) {
        // A null position yields null instead of an update, so callers must check the result
        // before applying it.
        if (nullCheck(latLng)) {
            return null;
        }
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newLatLng(ConvertUtils.LatLngConverter.toBaiduLatLng(latLng));
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        if (nullCheck(latLng)) {
            return null;
        }
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newLatLngZoom(ConvertUtils.LatLngConverter.toBaiduLatLng(latLng), zoom);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newLatLngBounds(final LatLngBounds latLngBounds, final int priority) {
        if (nullCheck(latLngBounds)) {
            return null;
        }
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(ConvertUtils.toBaiduLatLngBounds(latLngBounds));
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        if (nullCheck(bounds)) {
            return null;
        }
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(ConvertUtils.toBaiduLatLngBounds(bounds), width, height);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
    
    @Override
    public CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        if (nullCheck(bounds)) {
            return null;
        }
        // The insets reach Baidu in left, top, right, bottom order, while this method takes left,
        // right, top, bottom, so the caller's third and fourth arguments change places here.
        final MapStatusUpdate baiduCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(ConvertUtils.toBaiduLatLngBounds(bounds), left, top, right, bottom);
        return ConvertUtils.toCameraUpdate(baiduCameraUpdate);
    }
}
