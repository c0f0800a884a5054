/*
 * Supplies the union ID attached to CAT reports, reading the locally stored ID and falling back to
 * a dpid kept in package-named preferences.
 */
package com.meituan.android.common.unionid.oneid.cat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitorService;
import com.meituan.android.common.unionid.UnionIdHandler;

public class CatMonitorService extends BaseMonitorService {

    private Context mContext;
    private final SharedPreferences prefs;
    private String mUnionId = "";

    public CatMonitorService(Context context, int appKey) {
        super(context, appKey);
        prefs = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        this.mContext = context;
    }

    @Override
    protected String getUnionid() {
        // Only a non-empty ID is cached, so the local lookup repeats on each call until one
        // exists; the dpid fallback is never cached.
        if(TextUtils.isEmpty(mUnionId)){
            mUnionId = UnionIdHandler.getSingleInstance(mContext).getUnionIdFromLocal();
        }
        String unionId = mUnionId;
        // 本地没有unionId时回退到dpid
        if(TextUtils.isEmpty(unionId)){
            unionId = prefs.getString("dpid",null);
        }
        // Callers never get null: a missing dpid becomes an empty string.
        if(unionId == null){
            unionId = "";
        }

        return unionId;
    }
}
