/*
 * Computes a zoom factor from the spacing of the first two result points against the framing
 * width; 0.0 means no zoom.
 */
package com.dianping.qrcodeutil;

import android.graphics.Rect;

import com.google.zxing.ResultPoint;

public class CameraZoomUtil {

    public static double getZoom(ResultPoint[] points, Rect framingRect){
        double zoom = 0.0;

        if(points != null && points.length >= 3 && framingRect != null){
            double point1AndPoint2Distance = ResultPoint.distance(points[0], points[1]);
            // Width 800, distance 200: 200 < 400, so zoom = 800 * 0.55 / 200 = 2.2.
            if(point1AndPoint2Distance < framingRect.width() / 2){
                zoom = framingRect.width() * 0.55 / point1AndPoint2Distance;
            }
        }

        return zoom;
    }
}
