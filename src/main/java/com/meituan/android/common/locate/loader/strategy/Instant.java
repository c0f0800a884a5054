/*
 * Narrows Normal to a 15-second window. Both constructors set cacheValid to 15000 ms and
 * gpsDistanceGap to 0. adopt replaces Normal's offline and cache checks, so it accepts any fix,
 * cached or not, younger than cacheValid.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * Description : 迅时定位 接入策略
 * 只采用15秒内获取的位置
 */
public class Instant extends Normal {

    public Instant(){
        super(LocationLoaderFactory.LoadStrategy.instant);
        gpsDistanceGap = 0f;
        cacheValid = 15 * 1000L;
    }

    public Instant(LocationLoaderFactory.LoadStrategy strategy){
        super(strategy);
        gpsDistanceGap = 0f;
        cacheValid = 15 * 1000L;
    }

    @Override
    public boolean adopt(LocationInfo locationInfo) {
        // The comparison is strict, so a fix got exactly 15000 ms ago is refused.
        return System.currentTimeMillis() - locationInfo.locationGotTime < cacheValid;
    }
}
