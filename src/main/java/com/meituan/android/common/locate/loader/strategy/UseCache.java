/*
 * Keeps Normal's adoption and 300-second cache rules but widens goodEnough. A fix qualifies if its
 * provider is "mark" or if it is a cached location, for both LocationInfo and MtLocationInfo.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;

/**
 * Description : 使用定位缓存 接入策略
 * 缓存位置即视为足够好
 */
public class UseCache extends Normal {

    public UseCache(){
        super(LocationLoaderFactory.LoadStrategy.useCache);
    }

    @Override
    public boolean goodEnough(LocationInfo locationInfo) {
        // The super check runs first and reads location's provider, so location must be non-null
        // even for cached fixes.
        return super.goodEnough(locationInfo) || locationInfo.isCachedLocation;
    }

    @Override
    public boolean goodEnough(MtLocationInfo locationInfo) {
        return super.goodEnough(locationInfo) || locationInfo.isCachedLocation;
    }
}
