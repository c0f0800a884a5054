package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;

/**
 * What a download gave, as the download service hands it on: a DownloadContent under the
 * service's names. On success its type (0 a decoded bitmap, 1 GIF bytes, 2 animated WebP bytes,
 * 3 only the file) and content; on failure an error code (10001 and up).
 */
public class DownloadResult extends DownloadContent {

    private int rotation;

    public DownloadResult(int errorCode) {
        super(errorCode);
    }

    public DownloadResult(boolean succeeded, int status) {
        super(succeeded, status);
    }

    /**
     * The content as a result the service can hand on: the same object when it already is one.
     */
    static DownloadResult of(DownloadContent content) {
        if (content instanceof DownloadResult) {
            return (DownloadResult) content;
        }
        DownloadResult result = content.isSucceed() ? new DownloadResult(true, content.getType())
                : new DownloadResult(content.getErrorCode());
        result.setDecodedBitmap(content.getDecodedBitmap()).setAnimatedImageData(content.getAnimatedImageData())
                .setContentSource(content.getContentSource());
        if (content.getRawFilePath() != null) {
            result.setRawFilePath(content.getRawFilePath());
        }
        result.width = content.width;
        result.height = content.height;
        result.scale = content.scale;
        return result;
    }

    public boolean isSucceeded() {
        return isSucceed();
    }

    public int getStatus() {
        return isSucceed() ? getType() : getErrorCode();
    }

    public int getWidth() {
        return width;
    }

    public Bitmap getBitmap() {
        return getDecodedBitmap();
    }

    public DownloadResult setBitmap(Bitmap bitmap) {
        setDecodedBitmap(bitmap);
        return this;
    }

    public byte[] getData() {
        return getAnimatedImageData();
    }

    public DownloadResult setData(byte[] data) {
        setAnimatedImageData(data);
        return this;
    }

    public String getPath() {
        return getRawFilePath();
    }

    public DownloadResult setPath(String path) {
        setRawFilePath(path);
        return this;
    }

    public DownloadResult setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }
}
