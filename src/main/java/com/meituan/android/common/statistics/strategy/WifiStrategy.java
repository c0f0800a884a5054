/*
 * Allows reporting only while Wi-Fi is connected, whatever the cache size or event type.
 */
package com.meituan.android.common.statistics.strategy;

import android.content.Context;

import com.meituan.android.common.statistics.utils.AppUtil;

public class WifiStrategy implements IReportStrategy {
    private Context mContext;

    public WifiStrategy(Context context){
        mContext = context;
    }

    @Override
    public boolean needReport() {
        return mContext != null && AppUtil.isWifiConnected(mContext);
    }

    @Override
    public boolean needReport(int type) {
        // The type argument is unused, so both overloads give the same answer, and a null context
        // gives false.
        return mContext != null && AppUtil.isWifiConnected(mContext);
    }
}
