/*
 * Static facade that forwards each camera-update request to one of up to three adapter factories,
 * chosen by the current map type. The static block loads each adapter by class name through
 * reflection and stores the instances in a SparseArray keyed 2, 1 and 0. Each public method looks
 * up the factory for MapTypeConfig.getMapType() at call time, so changing the map type changes
 * which adapter handles later calls.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;
import android.util.SparseArray;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.ReflectUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.ICameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

import java.lang.reflect.Constructor;

public final class CameraUpdateFactory {
    /**
     * Filled only by the static initializer and only read afterwards. A type whose adapter failed
     * to load has no entry.
     */
    private static final SparseArray<ICameraUpdateFactory> factories = new SparseArray<ICameraUpdateFactory>();

    static {
        registerFactory(2, "com.sankuai.meituan.mapsdk.baiduadapter.BaiduCameraUpdateFactory");
        registerFactory(1, "com.sankuai.meituan.mapsdk.tencentadapter.TencentCameraUpdateFactory");
        registerFactory(0, "com.sankuai.meituan.mapsdk.gaodeadapter.GaodeCameraUpdateFactory");
    }

    /**
     * The adapter needs a no-argument constructor, which may be private because it is made
     * accessible. Any exception, such as the adapter class not being present, is swallowed and
     * that type is left unregistered.
     */
    private static void registerFactory(int type, String className) {
        try {
            Class cls = ReflectUtils.loadClass(className);
            Constructor con = cls.getDeclaredConstructor();
            con.setAccessible(true);
            ICameraUpdateFactory factory = (ICameraUpdateFactory) con.newInstance();
            factories.put(type, factory);
        } catch (Exception e) {
        }

    }

    /**
     * Each public method follows this pattern: resolve the adapter at call time, then delegate
     * with the same arguments.
     */
    public static CameraUpdate zoomIn() {
        return getRealFactory().zoomIn();
    }

    public static CameraUpdate zoomOut() {
        return getRealFactory().zoomOut();
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return getRealFactory().scrollBy(xPixel, yPixel);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return getRealFactory().zoomTo(zoom);
    }

    public static CameraUpdate zoomBy(float amount) {
        return getRealFactory().zoomBy(amount);
    }

    public static CameraUpdate zoomBy(float amount, Point point) {
        return getRealFactory().zoomBy(amount, point);
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return getRealFactory().newCameraPosition(cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return getRealFactory().newLatLng(latLng);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return getRealFactory().newLatLngZoom(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return getRealFactory().newLatLngBounds(bounds, padding);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return getRealFactory().newLatLngBounds(bounds, width, height, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return getRealFactory().newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    /**
     * An unknown map type is only logged, not rejected. The map type is read again for the lookup,
     * and SparseArray.get returns null for any type with no registered factory.
     */
    private static ICameraUpdateFactory getRealFactory() {
        int sdkType = MapTypeConfig.getMapType();
        if (sdkType != 2 && sdkType != 0 && sdkType != 1) {
            LogUtil.d("CameraUpdateFactory getRealFactory error: mapType=" + sdkType);
        }

        return factories.get(MapTypeConfig.getMapType());
    }
}
