/*
 * Collects circle settings through chained setters, each of which stores one value and returns
 * this, plus plain getters that read the values back. Fields that are never set keep these
 * defaults: a stroke 10 px wide in color 0, fill color 0, radius 0 m, z-index 0, visible, and a
 * null center.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * 圆形参数设置
 */
public class CircleOptions {
    /**
     * Color 0 has alpha 0, so by default the 10 px stroke draws nothing visible.
     */
    private int strokeColor = 0x0; //边框颜色
    private float strokeWidth = 10; //边框宽度(px)
    private boolean visible = true; //是否可见
    private double radius = 0; //圆半径(m)
    private float zIndex = 0;
    /**
     * getCenter returns null until center(LatLng) is called.
     */
    private LatLng center = null;
    private int fillColor = 0x0;

    /**
     * 圆的中心
     */
    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /**
     * 圆的半径，单位为米
     */
    public CircleOptions radius(double radius) {
        // Stored exactly as given, and the radius stays 0 until this is called.
        this.radius = radius;
        return this;
    }

    /**
     * 圆边框的宽度，宽度的单位是像素
     *
     */
    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * 边框颜色,{@link android.graphics.Color}
     *
     */
    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /**
     * 设置 圆 的填充颜色
     *
     * {@link android.graphics.Color}
     */
    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * 设置 圆叠加时的顺序。 z 索引越高，绘制越明显。
     */
    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 控制是否可见
     *
     */
    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 获取圆的中心点坐标
     */
    public LatLng getCenter() {
        return center;
    }

    /**
     * 获取圆的半径，单位为米
     */
    public double getRadius() {
        return radius;
    }

    /**
     * 获取圆边框宽度，单位为像素
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * 获取圆边框颜色
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * 获取圆填充颜色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 获取圆的z坐标
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * 获取圆的可见属性
     */
    public boolean isVisible() {
        return visible;
    }
}
