// Stand-in for the Baidu map SDK's camera moves, on a plain Web-Mercator-like scale: at zoom z one
// pixel spans 360 / (256 * 2^z) degrees. Zoom stays within 3..21.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(21f, zoom));
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(status.target, clampZoom(status.zoom));
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return newMapStatus(new MapStatus(target, zoom));
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, clampZoom(zoom));
            }
        };
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, clampZoom(current.zoom + amount));
            }
        };
    }

    /**
     * Zooms keeping the focus pixel over the same point.
     */
    public static MapStatusUpdate zoomBy(final float amount, final Point focus) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                float zoom = clampZoom(current.zoom + amount);
                double dx = focus.x - width / 2.0;
                double dy = focus.y - height / 2.0;
                double shift = degreesPerPixel(current.zoom) - degreesPerPixel(zoom);
                LatLng target = new LatLng(current.target.latitude - dy * shift, current.target.longitude + dx * shift);
                return new MapStatus(target, zoom);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                double step = degreesPerPixel(current.zoom);
                LatLng target = new LatLng(current.target.latitude - yPixel * step, current.target.longitude + xPixel * step);
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /**
     * Centres the bounds and picks the largest zoom that shows them in width x height pixels (the
     * view's size when either is 0).
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
                int w = width > 0 ? width : Math.max(viewWidth, 1);
                int h = height > 0 ? height : Math.max(viewHeight, 1);
                double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
                double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
                double span = Math.max(latSpan / h, lngSpan / w);
                float zoom = span <= 0 ? 21f : (float) (Math.log(360.0 / (256.0 * span)) / Math.log(2));
                return new MapStatus(bounds.getCenter(), clampZoom(zoom));
            }
        };
    }

    /**
     * Fits the bounds into the view less the padding, centred in the space that is left.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                MapStatus fitted = newLatLngBounds(bounds, Math.max(width - paddingLeft - paddingRight, 1), Math.max(height - paddingTop - paddingBottom, 1)).apply(current, width, height);
                double step = degreesPerPixel(fitted.zoom);
                LatLng target = new LatLng(fitted.target.latitude + (paddingTop - paddingBottom) / 2.0 * step, fitted.target.longitude + (paddingRight - paddingLeft) / 2.0 * step);
                return new MapStatus(target, fitted.zoom);
            }
        };
    }
}
