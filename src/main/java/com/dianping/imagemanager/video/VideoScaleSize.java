package com.dianping.imagemanager.video;

/**
 * A width and height in pixels, of the view or of the video.
 */
public class VideoScaleSize {
    private final int width;
    private final int height;

    public VideoScaleSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
