package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;

/**
 * What a download gave: on success its type (0 a decoded bitmap, 1 GIF bytes, 2 animated WebP
 * bytes, 3 only the file) and content; on failure an error code (10001 and up).
 */
public class DownloadResult {

    public int width;
    public int height;
    public float scale = 1;

    private final boolean succeeded;
    private final int status;
    private Bitmap bitmap;
    private byte[] data;
    private String path;
    private int rotation;

    public DownloadResult(int errorCode) {
        this(false, errorCode);
    }

    public DownloadResult(boolean succeeded, int status) {
        this.succeeded = succeeded;
        this.status = status;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DownloadResult setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public DownloadResult setData(byte[] data) {
        this.data = data;
        return this;
    }

    public String getPath() {
        return path;
    }

    public DownloadResult setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadResult setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }
}
