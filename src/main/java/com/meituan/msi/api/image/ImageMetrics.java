/*
 * Mutable holder for an image's width and height, with getters and setters, plus a type string set
 * through the constructor or setType.
 */
package com.meituan.msi.api.image;

public class ImageMetrics {
    private int width;
    private int height;
    private String type;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageMetrics(int width, int height, String type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
