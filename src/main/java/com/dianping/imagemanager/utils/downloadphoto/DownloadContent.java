/*
 * Result holder for one load: a success flag with either a content type or an error code, where
 * the data came from, and the payload. The payload is a decoded Bitmap for still images, raw bytes
 * for animated GIF/WebP, or a file path for other types. Setters return this so services can build
 * a result in one chained expression, and setDecodedBitmap and setRawFilePath also fill derived
 * size fields.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;

import java.io.File;

public class DownloadContent {

    public static final int SOURCE_UNKNOWN = -1;
    public static final int SOURCE_MEMORY_CACHE = 0;
    public static final int SOURCE_DISK_FILE = 1;
    public static final int SOURCE_NETWORK = 2;

    public static final int TYPE_IMAGE_DEFAULT = -1;        // 默认类型
    public static final int TYPE_IMAGE = 0;                 // 普通图片
    public static final int TYPE_GIF = 1;                   // 动画GIF
    public static final int TYPE_ANIMATED_WEBP = 2;         // 动画WEBP
    public static final int TYPE_VIDEO = 3;                 // 视频
    public static final int TYPE_FILE = 4;                  // 文件

    /**
     * contentType and errorCode are exclusive. A failed content keeps contentType at 0, which
     * equals TYPE_IMAGE, so check isSucceed before getType.
     */
    private boolean isSucceed;
    private int errorCode;
    private int contentType;
    private int source = SOURCE_UNKNOWN;
    private Bitmap decodedBitmap;
    private byte[] animatedImageData;
    private String rawFilePath;
    private long rawFileSize;

    public int originalWidth;
    public int originalHeight;
    public int width;
    public int height;
    public float scale;

    public DownloadContent(int errorCode) {
        this.errorCode = errorCode;
        this.isSucceed = false;
    }

    /**
     * typeOrErrorCode is read as a content type when isSucceed is true and as an error code
     * otherwise; e.g. (true, TYPE_GIF) gives type 1 and error code 0.
     */
    public DownloadContent(boolean isSucceed, int typeOrErrorCode) {
        this.isSucceed = isSucceed;
        if(isSucceed) {
            this.contentType = typeOrErrorCode;
        } else {
            this.errorCode = typeOrErrorCode;
        }
    }

    @Deprecated
    public Object getPayload() {
        Object payload = null;
        // TYPE_VIDEO, TYPE_FILE and any unknown type fall through to the raw file path.
        switch (contentType) {
            case TYPE_IMAGE:
            case TYPE_IMAGE_DEFAULT:
                payload = decodedBitmap;
                break;
            case TYPE_ANIMATED_WEBP:
            case TYPE_GIF:
                payload = animatedImageData;
                break;
            default:
                payload = rawFilePath;
                break;
        }

        return payload;
    }

    public int getType() {
        return contentType;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DownloadContent setContentSource(int source) {
        this.source = source;
        return this;
    }

    public int getContentSource() {
        return source;
    }

    public DownloadContent setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
        // When the path is missing or is a directory, rawFileSize keeps its previous value (0 if
        // never set).
        File rawFile = new File(rawFilePath);
        if (rawFile.exists() && rawFile.isFile()) {
            this.rawFileSize = rawFile.length();
        }
        return this;
    }

    public long getRawFileSize() {
        return rawFileSize;
    }

    public String getRawFilePath() {
        return rawFilePath;
    }

    public DownloadContent setDecodedBitmap(Bitmap bitmap) {
        decodedBitmap = bitmap;
        // A null bitmap clears the payload but leaves width and height from any earlier bitmap.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        return this;
    }

    public Bitmap getDecodedBitmap() {
        return decodedBitmap;
    }

    public DownloadContent setAnimatedImageData(byte[] animatedImageData) {
        this.animatedImageData = animatedImageData;
        return this;
    }

    public byte[] getAnimatedImageData() {
        return animatedImageData;
    }
}
