/*
 * Supplies the Baidu-backed map view for the SDK: each getInnerMapView overload first tries to
 * initialise the Baidu SDK. On success it builds a new Baidu MapView and wraps it in a
 * BaiduMapView for getMapView. getMap lazily builds a BaiduMTMap from that MapView and the context
 * stored by getInnerMapView, so getInnerMapView must run first or getMap and getMapView return
 * null. When initialisation fails, the overloads hand back the earlier MapView or, if there is
 * none, a blank placeholder View.
 */
package com.sankuai.meituan.mapsdk.baiduadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapView;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;

class BaiduMapAdapter implements MapAdapter {
    private MapView mThirdMapView;
    /**
     * Set only after SDKInitializer.initialize returns without throwing; it is per instance, so
     * each new adapter initialises the SDK again.
     */
    private boolean sBaiduSDKInitialized = false;
    private BaiduMTMap baiduMTMap;
    private IMapView mapView;
    private Context context;

    @Override
    public View getInnerMapView(Context context) {
        this.context = context;
        this.initBaiduSDK(context);
        // On failure no new MapView is built and mapView keeps its previous value, null on a first
        // call; the blank View keeps the caller from receiving null.
        if (!this.sBaiduSDKInitialized) {
            if (this.mThirdMapView == null) {
                LogUtil.d("mThirdMapView is null ,please check it ");
                return new View(context);
            }

            return this.mThirdMapView;
        } else {
            this.mThirdMapView = new MapView(context);
            this.mapView = new BaiduMapView(context, this.mThirdMapView);
            return this.mThirdMapView;
        }
    }

    public View getInnerMapView(Context context, AttributeSet attrs) {
        this.context = context;
        this.initBaiduSDK(context);
        if (!this.sBaiduSDKInitialized) {
            if (this.mThirdMapView == null) {
                LogUtil.d("mThirdMapView is null ,please check it ");
                return new View(context);
            } else {
                return this.mThirdMapView;
            }
        } else {
            this.mThirdMapView = new MapView(context, attrs);
            this.mapView = new BaiduMapView(context, this.mThirdMapView);
            return this.mThirdMapView;
        }
    }

    @Override
    public View getInnerMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.initBaiduSDK(context);
        if (!this.sBaiduSDKInitialized) {
            if (this.mThirdMapView == null) {
                LogUtil.d("mThirdMapView is null ,please check it ");
                return new View(context);
            }

            return this.mThirdMapView;
        } else {
            this.mThirdMapView = new MapView(context, attrs, defStyleAttr);
            this.mapView = new BaiduMapView(context, this.mThirdMapView);
            return this.mThirdMapView;
        }
    }

    /**
     * Any Exception from SDKInitializer is only logged, leaving the flag false so the next
     * getInnerMapView call tries again.
     */
    private void initBaiduSDK(Context context) {
        if (!this.sBaiduSDKInitialized) {
            try {
                SDKInitializer.initialize(context.getApplicationContext());
                this.sBaiduSDKInitialized = true;
            } catch (Exception e) {
                LogUtil.d("BaiduMapAdapter initBaiduSDK() error: " + e);
            }

        }
    }

    @Override
    public IMapView getMapView() {
        return this.mapView;
    }

    @Override
    public MTMap getMap() {
        // Built on the first call that finds a MapView and reused afterwards; stays null while no
        // MapView exists.
        if (this.baiduMTMap == null && this.mThirdMapView != null) {
            this.baiduMTMap = new BaiduMTMap(this.mThirdMapView, this.mThirdMapView.getMap(), this.context);
        }

        return this.baiduMTMap;
    }

    @Override
    public int getMapType() {
        return 2;
    }
}
