/*
 * Collects geofence shapes, GPS load settings and an event PendingIntent into one GeoFenceOption,
 * then passes that option with the Context and LocationLoaderFactory to a new GeoFenceLoader. The
 * constructor requires both dependencies and creates the empty option. addGeoFence, removeGeoFence
 * and clearAllGeoFence edit its shape list, the two GPS setters write string values into its
 * LoadConfig, and setInterestPendingIntent records the callback and event mask. Every setter
 * returns the builder so calls can chain. build refuses to run until at least one shape has been
 * accepted.
 */
package com.meituan.android.common.locate.geofence;

import android.app.PendingIntent;
import android.content.Context;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.loader.LoadConfigImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地理围栏Loader的Builder类
 */
public class GeoFenceLoaderBuilder {

    /**
     * Event flags combine by sum: IN (1) plus OUT (2) gives 3, the upper bound
     * setInterestPendingIntent accepts, so 3 stands for both flags together.
     */
    public final static int FENCE_EVENT_IN = 1;// 处理FILTER_IN事件

    public final static int FENCE_EVENT_OUT = 2;// 处理FILTER_OUT事件

    /**
     * Caps the stored shapes: addGeoFence throws once the list holds 10, so an eleventh add fails.
     */
    private static final int GEOFENCE_COUNT_MAX_LIMIT = 10;// 地理围栏最大限制

    /** 传递给GeoFenceLoader中，使其知道依赖是通信模块 */
    public LocationLoaderFactory locationLoaderFactory;
    /** 传递给GeoFenceLoader中，使其获得相关上下文 */
    private Context context;
    /** GeoFenceLoader的主要参数，设置到GeoFenceLoader内，Builder只是负责组装此参数 */
    private GeoFenceOption mFenceOption;

    /**
     * 初始化GeoFenceLoaderBuilder，并提供必要的依赖和上下文信息
     * 
     * @throws IllegalArgumentException 参数为NULL时抛出
     * @param context 上下文信息，不可为NULL
     * @param locationLoaderFactory 定位Loader工厂类，不可为NULL
     * 
     */
    public GeoFenceLoaderBuilder(Context context,
            LocationLoaderFactory locationLoaderFactory)
            throws IllegalArgumentException {
        if (context == null || locationLoaderFactory == null) {
            throw new IllegalArgumentException("null argument");
        }
        this.context = context;
        this.locationLoaderFactory = locationLoaderFactory;
        // Each builder starts with its own empty option, so build throws IllegalArgumentException
        // until a valid shape is added.
        this.mFenceOption = new GeoFenceOption();
    }

    /**
     * 添加地理围栏
     * 
     * @param mGeoFence 包含用户初始化好的地理围栏形状和数据
     * @return 返回Builder 本身，便于链式调用
     */
    public GeoFenceLoaderBuilder addGeoFence(GeoShape mGeoFence)
            throws IllegalArgumentException {
        // GeoFenceOption.addGeoFence handles the edge cases: null and a shape over the limit
        // throw, while duplicates and invalid shapes are dropped without error.
        mFenceOption.addGeoFence(mGeoFence);
        return this;
    }

    /**
     * 移除地理围栏
     * 
     * @param mGeoFence 包含用户初始化好的地理围栏形状和数据
     * @return 返回Builder 本身，便于链式调用
     */
    public GeoFenceLoaderBuilder removeGeoFence(GeoShape mGeoFence) {
        // Only the first matching shape is removed; a null or absent shape leaves the list
        // unchanged without error.
        mFenceOption.removeGeoFence(mGeoFence);
        return this;
    }
    
    /**
     * 清除所有围栏
     */
    public GeoFenceLoaderBuilder clearAllGeoFence() {
        mFenceOption.clearAllGeoFence();
        return this;
    }

    /**
     * 设置内部 LoadConfig 的 gps 参数，该 loadConfig 只供内部加载使用
     * 
     * @param gpsTime gps 最小时间间隔，必须大于0
     */
    public GeoFenceLoaderBuilder setGpsIntervalTime(long gpsTime)
            throws IllegalArgumentException {
        if (gpsTime <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        // The value is stored as its decimal string under the key "gpsMinTime", e.g. 5000 becomes
        // "5000"; no unit conversion is done here.
        mFenceOption.loadConfig
                .set("gpsMinTime", String.valueOf(gpsTime));
        return this;
    }

    /**
     * 设置内部 LoadConfig 的 最小 gps 距离
     * 
     * @param gpsDis gps 最小距离，必须大于0
     */
    public GeoFenceLoaderBuilder setGpsMinDistantce(long gpsDis)
            throws IllegalArgumentException {
        if (gpsDis <= 0) {
            throw new IllegalArgumentException("illegal gps argument");
        }
        // Same string form under "gpsMinDistance"; zero and negative values have already been
        // rejected above.
        mFenceOption.loadConfig.set("gpsMinDistance",
                String.valueOf(gpsDis));
        return this;
    }

    /**
     * 设置围栏事件要处理的intent，及关注的enter/exit事件
     * 
     * @param mPendingIntent 事件回调，不可为NULL
     * @param eventype 事件类型，取值1到3
     * @throws IllegalArgumentException
     */
    public GeoFenceLoaderBuilder setInterestPendingIntent(
            PendingIntent mPendingIntent, int eventype)
            throws IllegalArgumentException {
        // Accepted eventype values are 1, 2 and 3 (1 + 2); 0 or 4 throws, as does a null intent.
        // If this is never called, eventType stays 0 and pendingIntent stays null, and build still
        // succeeds.
        if (mPendingIntent == null || eventype < FENCE_EVENT_IN
                || eventype > FENCE_EVENT_IN + FENCE_EVENT_OUT) {
            throw new IllegalArgumentException("illegal argument");
        }
        this.mFenceOption.eventType = eventype;
        this.mFenceOption.pendingIntent = mPendingIntent;
        return this;
    }

    /**
     * 创建一个地理围栏支持异步器对象，未添加任何围栏时会抛出IllegalArgumentException
     * 
     * @return 可配置及设置监听回调类，异步执行locate
     * @throws IllegalArgumentException 参数不合法或不完备时抛出
     */
    public GeoFenceLoader build() throws IllegalArgumentException {
        // Only the fence count is checked here; the GPS settings and the PendingIntent are
        // optional.
        if (!mFenceOption.checkValid() || this.context == null
                || this.locationLoaderFactory == null || mFenceOption == null) {
            throw new IllegalArgumentException("illegal argument build");
        }
        // The loader receives this builder's option object itself; no copy is made here.
        return new GeoFenceLoader(this.context, this.locationLoaderFactory,
                mFenceOption);
    }

    /**
     * 地理围栏的主要参数声明类
     * 
     */
    static class GeoFenceOption {
        /** 地理围栏数组列表 */
        public ArrayList<GeoShape> fenceList = new ArrayList<GeoShape>();

        /** 事件回调，在围栏状态变化时被调用 */
        public PendingIntent pendingIntent;

        /** 内部使用的加载使用的gps参数 */
        public LoadConfig loadConfig = new LoadConfigImpl();

        /** 围栏事件的类型 */
        public int eventType = 0;

        /**
         * True once at least one shape has been accepted; an empty list makes build throw.
         */
        public boolean checkValid() {
            return fenceList.size() > 0;
        }

        /** 添加地理围栏 */
        public synchronized void addGeoFence(GeoShape geoFence)
                throws IllegalArgumentException {
            if (geoFence == null) {
                throw new IllegalArgumentException("null argument");
            }
            // Runs before the duplicate check, so even a duplicate is rejected with an exception
            // once the list has reached the limit.
            if (fenceList.size() >= GEOFENCE_COUNT_MAX_LIMIT) {
                throw new IllegalArgumentException("too much fence in the list");
            }

            // 去除相等的围栏，不精确的重复判断
            Iterator<GeoShape> oneShapeIterator = fenceList.iterator();
            // Matching goes through GeoShape.equals, that is each shape's onCompare, so a
            // different circle object with the same center coordinates and radius counts as a
            // duplicate.
            for (; oneShapeIterator.hasNext();) {
                GeoShape oneShape = oneShapeIterator.next();
                if (oneShape.equals(geoFence)) {
                    return;
                }
            }

            // 只添加合法的围栏
            if (geoFence.isValid()) {
                // Shape constructors already reject invalid input, so this drops shapes that
                // became invalid afterwards, such as a GeoCircle given radius 0 through setRadius.
                fenceList.add(geoFence);
            }
        }

        /** 清除所有围栏 */
        public synchronized void clearAllGeoFence() {
            // Only the shapes are cleared; eventType, pendingIntent and loadConfig keep their
            // values.
            fenceList.clear();
        }

        /** 移除已有的地理围栏 */
        public synchronized void removeGeoFence(GeoShape geoFence) {
            if (geoFence == null) {
                return;
            }
            Iterator<GeoShape> oneShapeIterator = fenceList.iterator();
            if (oneShapeIterator == null) {
                return;
            }
            for (; oneShapeIterator.hasNext();) {
                GeoShape oneShape = oneShapeIterator.next();
                // The identity test matches the same instance, and equals matches a structurally
                // equal shape; break ends the scan after one removal.
                if (oneShape == geoFence || oneShape.equals(geoFence)) {
                    oneShapeIterator.remove();
                    break;
                }
            }
        }
    }
}
