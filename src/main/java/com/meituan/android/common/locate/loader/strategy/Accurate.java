/*
 * Tightens Instant's 15-second freshness rule. A fix must first pass Instant.adopt; it is then
 * taken at once if its provider is "mars", and otherwise only after more than three seconds have
 * passed since locationGotTime. Only "mars" fixes count as good enough.
 */
package com.meituan.android.common.locate.loader.strategy;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;

/**
 * Description : 精准定位接入策略
 * 采用mars位置，其他位置需获取超过三秒后才采用
 */
public class Accurate extends Instant {
    public Accurate(){
        super(LocationLoaderFactory.LoadStrategy.accurate);
    }

    @Override
    public boolean adopt(LocationInfo locationInfo) {
        if (super.adopt(locationInfo)){
            if ("mars".equals(locationInfo.location.getProvider())){
                return true;
            }
            else if (System.currentTimeMillis() - locationInfo.locationGotTime > 3000){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean goodEnough(LocationInfo locationInfo) {
        if (locationInfo != null && locationInfo.location != null){
            if ("mars".equals(locationInfo.location.getProvider())){
                return true;
            }
        }
        return false;
    }
}
