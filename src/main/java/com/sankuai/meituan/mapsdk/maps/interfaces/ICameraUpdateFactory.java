package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

/**
 * Camera moves of one map engine.
 */
public interface ICameraUpdateFactory {
    CameraUpdate zoomIn();

    CameraUpdate zoomOut();

    CameraUpdate scrollBy(float xPixel, float yPixel);

    CameraUpdate zoomTo(float zoom);

    CameraUpdate zoomBy(float amount);

    CameraUpdate zoomBy(float amount, Point focus);

    CameraUpdate newCameraPosition(CameraPosition cameraPosition);

    CameraUpdate newLatLng(LatLng latLng);

    CameraUpdate newLatLngZoom(LatLng latLng, float zoom);

    CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding);

    CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding);

    CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom);
}
