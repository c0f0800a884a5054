/*
 * Reads the clockwise rotation in degrees that an image's EXIF orientation tag asks for, from an
 * ExifInterface, a stream or a byte array, returning 0 whenever it cannot be read.
 */
package com.dianping.imagemanager.utils;

import android.annotation.TargetApi;
import android.media.ExifInterface;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifOrientationUtils {

    static int orientationToDegrees(ExifInterface ei) {
        if (ei == null) {
            return 0;
        }
        // A missing tag defaults to normal; normal, unknown and mirrored orientations all give 0,
        // and only the three pure rotations give 90, 180 or 270.
        int o = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotate = 0;
        switch (o) {

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    /**
     * 获取图片旋转角度
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static int readOrientationDegrees(InputStream stream) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(stream);
            degrees = orientationToDegrees(exif);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return degrees;
    }

    public static int readOrientationDegreesFromBytes(byte[] byteArray) {
        if (byteArray == null) {
            return 0;
        }
        InputStream byteStream = new ByteArrayInputStream(byteArray);
        int degrees = readOrientationDegrees(byteStream);
        // readOrientationDegrees catches its own failures, so this close is always reached.
        try {
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }
}
