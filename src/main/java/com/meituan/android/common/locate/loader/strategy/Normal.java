/*
 * Base adoption rules that Instant, Newest and UseCache build on. A fresh fix is adopted. A cached
 * fix is adopted only while its age is under the inherited markValid for provider "mark", or under
 * cacheValid (300 s here) for any other provider. The LocationInfo overload also rejects fixes
 * whose extras carry from="offline". A fix is good enough only when its provider is "mark".
 */
package com.meituan.android.common.locate.loader.strategy;

import android.os.Bundle;

import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

/**
 * Description : 普通定位 接入策略
 * 缓存总是300秒有效的
 */
public class Normal extends BaseLocationStrategy {
    public Normal() {
        super(LocationLoaderFactory.LoadStrategy.normal);
        cacheValid = 300 * 1000L;
    }

    /**
     * Lets subclasses report their own strategy. They may then overwrite cacheValid after this
     * runs, as Instant does.
     */
    public Normal(LocationLoaderFactory.LoadStrategy strategy){
        super(strategy);
        cacheValid = 300 * 1000L;
    }

    @Override
    public boolean adopt(LocationInfo locationInfo) {
        // The offline check runs only when location and its extras exist; a missing bundle just
        // skips it.
        if (locationInfo.location != null){
            Bundle bundle = locationInfo.location.getExtras();
            if (bundle != null){
                String from = bundle.getString("from");
                if ("offline".equals(from)){
                    return false;
                }
            }
        }
        // Non-cached fixes skip every age check and fall through to true.
        if (locationInfo.isCachedLocation){
            //缓存的定位的有效期不一样
            if ("mark".equals(locationInfo.location.getProvider())){
                if (System.currentTimeMillis() - locationInfo.locationGotTime >= markValid){
                    return false;
                }
            }else {
                // Example: a cached non-mark fix got 299 s ago is adopted; at 300 s or more it is
                // refused.
                if (System.currentTimeMillis() - locationInfo.locationGotTime >= cacheValid){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean adopt(MtLocationInfo locationInfo) {
        // Unlike the LocationInfo overload, no offline check is made here, so only the cache age
        // decides.
        if (locationInfo.isCachedLocation){
            //缓存的定位的有效期不一样
            if ("mark".equals(locationInfo.location.getProvider())){
                if (System.currentTimeMillis() - locationInfo.locationGotTime >= markValid){
                    return false;
                }
            }else {
                if (System.currentTimeMillis() - locationInfo.locationGotTime >= cacheValid){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean goodEnough(LocationInfo locationInfo) {
        // Expects a non-null location; the provider alone decides, regardless of age or cache
        // state.
        if ("mark".equals(locationInfo.location.getProvider())){
            return true;
        }
        return false;
    }

    @Override
    public boolean goodEnough(MtLocationInfo locationInfo) {
        if ("mark".equals(locationInfo.location.getProvider())){
            return true;
        }
        return false;
    }
}
