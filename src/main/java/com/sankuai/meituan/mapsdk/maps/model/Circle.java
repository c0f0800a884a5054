package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.impl.CircleImpl;

/**
 * 内嵌在地图中的圆形，具有以下属性:
 * <ul>
 * <li> 圆形的地理位置中心由经纬度指定，通过 setCenter(LatLng)改变圆形的中心位置。
 * <li> 圆形的半径长度（米）设置，通过 setRadius(double)改变长度。
 * <li> 圆形的绘制宽度通过setStrokeWidth(float)指定.
 * <li> 圆形的绘制颜色通过setStrokeColor(int)指定,圆形的填充颜色通过setFillColor(int)指定
 * <li> 在重叠圆的时候，圆的叠加顺序通过setZIndex(float)确定。
 * <li> 是否可见由{@link #setVisible(boolean)}确定
 * </ul>
 */
public class Circle {
    /**
     * All state lives in the delegate and every method here forwards to it. A null delegate makes
     * each call throw NullPointerException.
     */
    private CircleImpl delegate;

    public Circle(CircleImpl circleImpl) {
        delegate = circleImpl;
    }
    /**
     * 从地图上移除这个圆
     */
    public void remove(){
        // The delegate performs the removal; this wrapper keeps its reference afterward.
        delegate.remove();
    };

    /**
     * 获取圆的标识
     *
     * @return the Circle's id
     */
    public String getId(){
        return delegate.getId();
    };
    /**
     *获取圆的中心
     * @return 经纬度
     */
    public LatLng getCenter(){
        return delegate.getCenter();
    };
    /**
     *设置圆的中心
     * @param latlng 经纬度
     */
    public void setCenter(LatLng latlng){
        delegate.setCenter(latlng);
    }
    /**
     * Radius is in meters, the same unit setRadius takes.
     */
    public double getRadius(){
        return delegate.getRadius();
    }
    /**
     * 设置 圆的半径，半径的单位是 米
     *
     */
    public void setRadius(double radius){
        delegate.setRadius(radius);
    }
    /**
     * Width in pixels, as set by setStrokeWidth.
     */
    public float getStrokeWidth(){
        return delegate.getStrokeWidth();
    };
    /**
     * 设置 圆边框的宽度，宽度的单位是像素
     *
     */
    public void setStrokeWidth(float width){
        delegate.setStrokeWidth(width);
    };
    /**
     *获取绘制边框时的颜色
     *
     */
    public int getStrokeColor(){
        return delegate.getStrokeColor();
    }
    /**
     * 设置绘制边框时的颜色
     *
     */
    public void setStrokeColor(int color){
        delegate.setStrokeColor(color);
    };
    /**
     * @return fillColor
     */
    public int getFillColor(){
        return delegate.getFillColor();
    };
    /**
     * 设置 圆 的填充颜色
     *
     * {@link android.graphics.Color}
     *
     */
    public void setFillColor(int fillcolor){
        delegate.setFillColor(fillcolor);
    }
    public float getZIndex(){
        return delegate.getZIndex();
    };
    /**
     * 设置 圆叠加时的顺序。 z 索引越高，绘制越明显。
     *
     */
    public void setZIndex(float zIndex){
        delegate.setZIndex(zIndex);
    }
    public boolean isVisible(){
        return delegate.isVisible();
    }
    /**
     * 控制这个圆是否显示
     *
     */
    public void setVisible(boolean visible){
        delegate.setVisible(visible);
    }
    /**
     * 判断这个点是否在圆内
     */
    public boolean contains(LatLng point){
        // The delegate decides containment entirely; this class adds no check of its own,
        // including on a null point.
        return delegate.contains(point);
    }
}
