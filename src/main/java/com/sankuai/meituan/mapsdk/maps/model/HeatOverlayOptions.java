/*
 * Holds heat map settings through plain getters and setters: a point radius, gradient colors with
 * their start points, and lists of weighted or plain points. Each setter stores the caller's array
 * or list reference without copying it, so later changes made by the caller show through.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Color;

import java.util.List;

/**
 * 热力图参数设置
 *
 */
public class HeatOverlayOptions {
    private int radius = 18;// 点半径，默认18
    /**
     * Paired index by index with startPoints, giving green at 0.2 and red at 1.0 by default.
     * setColors and setStartPoints replace the two arrays independently of each other.
     */
    private int[] colors = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)}; // 渐变成的颜色
    private float[] startPoints = {0.2f, 1.0f}; // 起始分界点
    private List<WeightedLatLng> weightedData; // 带权重的热力图数据
    private List<LatLng> data;

    public int getRadius() {
        return radius;
    }

    public List<WeightedLatLng> getWeightedData() {
        return weightedData;
    }

    /**
     * 设置带权重的热力图数据
     * @see com.sankuai.meituan.mapsdk.maps.model.WeightedLatLng
     *
     * @param weightedData
     */
    public void setWeightedData(List<WeightedLatLng> weightedData) {
        this.weightedData = weightedData;
    }

    /**
     * 设置热力图内每个点的半径
     * 默认值为18
     *
     * @param radius 热力图点半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * 设置热力图的渐变颜色
     *
     * @param colors 颜色Integer数组
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public float[] getStartPoints() {
        return startPoints;
    }

    /**
     * 设置热力图渐变颜色对应的起始分界点
     * 0~1之间
     *
     * @param startPoints
     */
    public void setStartPoints(float[] startPoints) {
        this.startPoints = startPoints;
    }

    public List<LatLng> getData() {
        return data;
    }

    /**
     * 设置热力图的数据
     * 热力图要画在地图上就要有点的经纬度
     * 所以data里面的LatLng就是来表示经纬度的
     *
     * @param data
     */
    public void setData(List<LatLng> data) {
        this.data = data;
    }

}
