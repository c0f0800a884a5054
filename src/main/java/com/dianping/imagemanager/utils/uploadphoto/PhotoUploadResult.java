/*
 * Carries the outcome of one upload (the remote URL, key and watermark link) along with local
 * paths and image metadata such as size, dimensions, type, quality and orientation.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.text.TextUtils;

import com.dianping.imagemanager.utils.ExifInfo;
import com.dianping.imagemanager.utils.ImageTypeDetector;

public class PhotoUploadResult implements Cloneable {
    public String photoUrl;
    public String photoKey;
    public String thumbnailKey;
    public String localPath;
    public String thumbnailPath;
    public int width = 0;
    public int height = 0;
    public int originalWidth;
    public int originalHeight;
    public long fileSize = 0;
    @Deprecated
    public boolean compressed;
    public String extension = "jpg";
    public String waterMarkLink;
    public ExifInfo exif;
    public ImageTypeDetector.ImageType imageType;
    public int quality;
    public boolean progressive;
    public int orientation = 0;
    public String exifDate = "";								// exif拍摄日期

    @Override
    public PhotoUploadResult clone() {
        PhotoUploadResult result = new PhotoUploadResult();
        result.photoUrl = photoUrl;
        result.photoKey = photoKey;
        result.waterMarkLink = waterMarkLink;
        result.width = width;
        result.height = height;
        result.localPath = localPath;
        result.exif = exif;
        result.originalWidth = originalWidth;
        result.originalHeight = originalHeight;
        result.thumbnailPath = thumbnailPath;
        result.thumbnailKey = thumbnailKey;
        result.fileSize = fileSize;
        result.compressed = compressed;
        result.extension = extension;
        result.imageType = imageType;
        result.quality = quality;
        result.progressive = progressive;
        result.orientation = orientation;
        result.exifDate = exifDate;
        return result;
    }

    /**
     * Returns the watermarked link when it is non-empty, otherwise the plain photo key; after a
     * successful upload, photoKey holds the original link.
     */
    public String getUrl() {
        return !TextUtils.isEmpty(waterMarkLink) ? waterMarkLink : photoKey;
    }
}
