/*
 * Accepts only fixes obtained after a reference time, loadTime, which starts at construction and
 * is moved forward by updateLoadTime. Both adopt overloads compare locationGotTime against it, so
 * cached fixes older than the latest reset are refused. goodEnough and the cache periods are
 * inherited from Normal.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * Description   : 最新定位 请求被激活后首先确保有新位置产生
 */
public class Newest extends Normal {
    public Newest(){
        super(LocationLoaderFactory.LoadStrategy.newest);
    }

    private long loadTime = System.currentTimeMillis();

    /**
     * Resetting raises the bar: from now on, a fix must have been got strictly later than this
     * call.
     */
    public void updateLoadTime() {
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public boolean adopt(LocationInfo locationInfo) {
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + locationInfo.locationGotTime + " isCachedLocation: " + locationInfo.isCachedLocation);
        // A fix got in the same millisecond as loadTime is refused, because the comparison is
        // strict.
        return locationInfo.locationGotTime > loadTime;
    }

    @Override
    public boolean adopt(MtLocationInfo locationInfo) {
        LogUtils.d("loadTime: " + loadTime + " locationGotTime: " + locationInfo.locationGotTime + " isCacheMtLocation: " + locationInfo.isCachedLocation);
        return locationInfo.locationGotTime > loadTime;
    }

}
