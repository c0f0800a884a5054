package com.sankuai.meituan.mapsdk.maps.model;

/**
 * 保存地图视角相关信息的类。<br/>
 */
public final class CameraPosition {
    /**
     * 目标点
     */
    public final LatLng target;
    /**
     * 缩放级别
     */
    public final float zoom;
    /**
     * 倾斜角度
     */
    public final float tilt;
    /**
     * 朝向
     */
    public final float bearing;


    /**
     * 构造函数，地理位置加 缩放级别，倾斜角度和朝向为0.
     *
     * @param target 地理位置
     * @param zoom   缩放级别
     */
    public CameraPosition(LatLng target, float zoom) {
        this(target, zoom, 0f, 0f);
    }

    /**
     * 构造函数，地理位置加 缩放级别加 倾斜角度 加 朝向
     *
     * @param target  地理位置
     * @param zoom    缩放级别
     * @param tilt    倾斜角度
     * @param bearing 朝向
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        // Fields are final, so changing the view means building a new instance.
        this.zoom = zoom;
        this.target = target;
        this.tilt = tilt;
        this.bearing = bearing;
    }


    /**
     * 返回一个用Builder生成器， 这个生成器用于生成CameraPosition。
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 返回一个用Builder生成器用于生成CameraPosition，并根据原有的CameraPosition<br/>
     *
     * @return Builder
     */
    public static Builder builder(CameraPosition previous) {
        return new Builder(previous);
    }

    /**
     * 通过地理位置和缩放级别初始化一个CameraPosition.
     *
     * @param target 地理位置
     * @param zoom   缩放级别
     * @return a CameraPosition
     */
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }


    /**
     * 生成CameraPosition的生成器类。
     */
    public static final class Builder {
        /**
         * Unless set before build(), zoomLevel stays 0 and target stays null.
         */
        private LatLng target; // 地图显示中心点
        private float zoomLevel; // 地图缩放级别

        /**
         * 创建一个生成器 CameraPosition。
         */
        public Builder() {
        }

        /**
         * 创建一个生成器去生成一个和已经存在的CameraPosition 相同的 CameraPosition 。<br/>
         * 这个生成器将地点和缩放级别设置为 所给的CameraPosition 的地点和缩放级别
         * .
         */
        public Builder(CameraPosition camera) {
            // Only target and zoom are copied; a null camera throws NullPointerException.
            target(camera.target).zoom(camera.zoom);
        }

        /**
         * 地理位置
         *
         * @param location 地理位置
         * @return this
         */
        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        /**
         * 缩放级别
         */
        public Builder zoom(float zoom) {
            zoomLevel = zoom;
            return this;
        }


        /**
         * 创建一个根据生成器设置来设置一个CameraPosition 的方法。
         *
         * @return a CameraPosition
         */
        public CameraPosition build() {
            // Builds through the two-argument constructor, so tilt and bearing are always 0, even
            // when the builder was seeded from a tilted or rotated position.
            return new CameraPosition(target, zoomLevel);
        }
    }
}
