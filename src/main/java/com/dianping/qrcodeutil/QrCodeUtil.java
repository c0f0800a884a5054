/*
 * Returns a zoom factor for a QR code that appears small inside its crop rectangle, and returns 0
 * when no zoom applies.
 */
package com.dianping.qrcodeutil;

import android.graphics.Rect;

import com.google.zxing.ResultPoint;

public class QrCodeUtil{

    /*
    计算比例
     */
    public static double computeScaleRatio(ResultPoint[] qrCodePoints, Rect codeRect){

        double scaleRatio = 0;

        if(qrCodePoints != null && qrCodePoints.length >= 3 && codeRect != null) {

            // The distance between the first two detected points stands in for the code's size;
            // for example, a size of 100 with a rect width of 400 gives 400 * 0.55 / 100 = 2.2.
            double qrCodeSize = ResultPoint.distance(qrCodePoints[0],qrCodePoints[1]);
            if(qrCodeSize < codeRect.width() / 2){
                scaleRatio = codeRect.width() * 0.55 / qrCodeSize;
            }
        }

        return scaleRatio;
    }
}
