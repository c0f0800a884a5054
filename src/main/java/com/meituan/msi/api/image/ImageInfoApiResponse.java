/*
 * Response bean for image info: dimensions, path, type, byte size and orientation, plus an
 * optional _mt block of EXIF data. The nested helper opens EXIF data from a file path and copies
 * the GPS position and original capture time into that block.
 */
package com.meituan.msi.api.image;

import android.media.ExifInterface;
import android.support.annotation.Keep;

import com.meituan.msi.annotations.MsiSupport;

import java.io.File;
import java.io.IOException;

/**
 * 图片信息返回
 */
@MsiSupport
@Keep
public class ImageInfoApiResponse {

    public int width;
    public int height;
    /**
     * 图片路径
     */
    public String path;
    /**
     * 图片类型
     */

    public String type;

    /**
     * 图片大小
     */
    public long size;

    /**
     * 图片方向
     */
    public String orientation;

    public ExtraInfo _mt;

    @MsiSupport
    @Keep
    static class ExtraInfo {
        /**
         * Boxed types keep a missing GPS position as null instead of 0.
         */
        public Float latitude;
        public Float longitude;
        public String dateTimeOriginal;

        /**
         * Null input gives null, so convertByFile yields null when the EXIF read fails.
         */
        public static ExtraInfo convertByExifInterface(ExifInterface exifInterface) {
            if (exifInterface == null) {
                return null;
            }
            ExtraInfo extraInfo = new ExtraInfo();
            float[] latLong = new float[2];
            // getLatLong fills index 0 with latitude and index 1 with longitude, and returns false
            // when no position is stored, leaving both fields null.
            if (exifInterface.getLatLong(latLong)) {
                extraInfo.latitude = latLong[0];
                extraInfo.longitude = latLong[1];
            }
            // Null when the tag is absent.
            extraInfo.dateTimeOriginal = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            return extraInfo;
        }

        public static ExtraInfo convertByFile(File file) {
            ExifInterface exifInterface = null;
            // An IOException is only printed, which leaves exifInterface null.
            try {
                exifInterface = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return convertByExifInterface(exifInterface);
        }
    }
}
