/*
 * Trusts only data newer than the strategy object. Fresh fixes are always taken, while cached ones
 * must have a locationGotTime after createTime, which is fixed when the instance is built. The
 * LocationInfo overload also refuses from="offline" fixes. For LocationInfo a "mark" provider is
 * good enough; for MtLocationInfo nothing is.
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Description : 刷新定位 接入策略
 * 缓存位置只有新于类被创建时才采用
 */
public class Refresh extends BaseLocationStrategy {

    /**
     * Set once per instance, and unlike Newest there is no reset, so moving the cutoff needs a new
     * Refresh.
     */
    private final long createTime = System.currentTimeMillis();

    public Refresh() {
        super(LocationLoaderFactory.LoadStrategy.refresh);
    }

    @Override
    public boolean adopt(LocationInfo locationInfo) {
        LogUtils.d("Refresh isCachedLocation : " + locationInfo.isCachedLocation );
        LogUtils.d("Refresh locationGotTime : " + locationInfo.locationGotTime + " createTime : " + createTime );
        if (locationInfo.location != null){
            Bundle bundle = locationInfo.location.getExtras();
            if (bundle != null){
                String from = bundle.getString("from");
                if ("offline".equals(from)){
                    return false;
                }
            }
        }
        // Example: for an instance created at t=1000, a cached fix got at 900 is refused, one got
        // at 1001 is adopted, and any non-cached fix passes whatever its time.
        return !locationInfo.isCachedLocation
                || locationInfo.locationGotTime > createTime;
    }

    @Override
    public boolean adopt(MtLocationInfo locationInfo) {
        LogUtils.d("Refresh isCacheMtLocation : " + locationInfo.isCachedLocation );
        LogUtils.d("Refresh locationGotTime : " + locationInfo.locationGotTime + " createTime : " + createTime );
        return !locationInfo.isCachedLocation
                || locationInfo.locationGotTime > createTime;
    }

    @Override
    public boolean goodEnough(LocationInfo locationInfo) {
        if ("mark".equals(locationInfo.location.getProvider())){
            return true;
        }
        return false;
    }

    @Override
    public boolean goodEnough(MtLocationInfo locationInfo) {
        // Always false for MtLocationInfo, whatever its provider.
        return false;
    }
}
