package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;

/**
 * 创建地图覆盖物的 {@link Marker} 实例. 描述了一个 Marker 对象必须的参数，之后可以添加到地图上.
 * 属性包括：<br/>
 * <ul>
 * <li>位置 (用地理坐标指定)</li>
 * <li>渲染图片（用 {@link com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor} 指定)</li>
 * <li>对齐方式：默认底部居中对齐</li>
 * <li>它的 infowindow的标题，副标题内容，也可以是空内容</li>
 * <li>图标列表</li>
 * <li>Period</li>
 * </ul>
 */

public final class MarkerOptions {

    /**
     * Built for every new MarkerOptions from the default marker resource. It is null when
     * MapsInitializer holds no context yet, and icon(null) also leaves it null.
     */
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    /**
     * 标记的位置
     */
    private LatLng position;
    /**
     * 标记的标题
     */
    private String title;
    /**
     * 是否启用infoWindow
     */
    private boolean infoWindowEnable = true;
    /**
     * 标记的次要文本
     */
    private String snippet;
    /**
     * 是否可拖拽
     */
    private boolean draggable = false;
    /**
     * 是否可见
     */
    private boolean visible = true;

    /**
     * The default anchor 0.5, 1.0 places the image's bottom center on position, matching the
     * bottom-center alignment in the class description.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;

    /**
     * Refresh period used with icons; defaults to 20.
     */
    private int period = 20;
    /**
     * Null until icons() is called. The caller's list is kept, not copied, so later edits to it
     * show through getIcons.
     */
    private ArrayList<BitmapDescriptor> icons;

    private float zIndex = 0f;
    private boolean flat;

    /**
     * 创建标记的默认构造函数
     */
    public MarkerOptions() {
    }

    /**
     * 设置这个标记的位置
     *
     * @param position 标记的位置
     * @return 当前对象
     */
    public MarkerOptions position(LatLng position) {
        // Position has no default and stays null until set.
        this.position = position;
        return this;
    }

    /**
     * 设置标记的图标
     *
     * @param icon 图标
     * @return 当前对象
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 指定标记的锚点 锚点是在图片上的位置, 用相对坐标来表示。
     *
     * @param u - 图片宽度的相对位置, 0表示左 , 0.5表示中间, 1表示右边
     * @param v - 图片高度的相对位置, 0 表示顶部, 0.5表示中间, 1表示底部
     */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /**
     * 设置这个标记标题
     *
     * @param title 标题.
     * @return 当前对象
     */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * 为这个标记设置次要文本
     *
     * @param snippet 次要文本
     * @return 当前对象
     */
    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /**
     * 设置是否拖拽 这个标记.
     *
     * @param draggable 该参数为true 则这个标记可以拖拽, 该参数为false 则这个标记不可以拖拽
     * @return 当前对象
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /**
     * 设置是否可见
     *
     * @param visible true 可见覆盖物, false 不可见覆盖物.
     * @return 当前对象
     */
    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * 设置图标列表
     *
     * @param icons 图标列表
     * @return 当前对象
     */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        return this;
    }

    /**
     * 设置图标列表的刷新周期
     *
     * @param period 周期
     * @return 当前对象
     */
    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }

    /**
     * 设置标记是否平贴地图
     *
     * @param flat 是否平贴地图
     * @return 当前对象
     */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    /**
     * 设置这个标记的绘制顺序
     *
     * @param zIndex 这个值越大，相对于其它标记，它越可以被看到.
     * @return 当前对象
     */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 设置是否使用infoWindow弹出
     *
     * @param enable 启用/关闭InfoWindow的表现
     * @return 当前对象
     */
    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;

    }

    /**
     * Getters return stored references; nothing here validates or copies them.
     */
    public LatLng getPosition() {
        return this.position;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSnippet() {
        return this.snippet;
    }

    /**
     * 这个标记图标
     *
     * @return 图标参数
     */
    public BitmapDescriptor getIcon() {
        return this.icon;
    }

    public float getAnchorU() {
        return this.anchorU;
    }

    public float getAnchorV() {
        return this.anchorV;
    }

    /**
     * 这个标记是否可以被拖拽
     *
     * @return 如果为true，则这个标记可以被拖拽,否则反之
     */
    public boolean isDraggable() {
        return this.draggable;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * 标志是否平面
     *
     * @return 平面标记
     */
    public boolean isFlat() {
        return this.flat;
    }

    /**
     * 获取周期
     *
     * @return 周期
     */
    public int getPeriod() {
        return this.period;
    }

    /**
     * 获取ICONS
     *
     * @return ICONS
     */
    public ArrayList<BitmapDescriptor> getIcons() {
        return this.icons;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    /**
     * infoWindowEnable
     *
     * @return infoWindowEnable
     */
    public boolean isInfoWindowEnable() {
        return this.infoWindowEnable;
    }
}
