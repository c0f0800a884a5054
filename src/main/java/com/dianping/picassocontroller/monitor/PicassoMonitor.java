/*
 * Provides one shared monitor instance, built on the application context with an app ID remapped
 * from the Picasso environment. report passes a key, type and value to the inherited a call with
 * its other slots set to zero, and n supplies the UnionID kept in a field.
 */
package com.dianping.picassocontroller.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.picasso.PicassoEnvironment;
import com.meituan.android.common.unionid.IUnionIdCallback;
import com.meituan.android.common.unionid.UnionIdHandler;

public class PicassoMonitor extends com.dianping.monitor.impl.a {

    // 上报用的UnionID，如果本地没有，从环境中获取
    private String unionId2 = "";

    private PicassoMonitor(Context context, int appId) {
        super(context, appId);
    }

    /**
     * Remaps the environment's app ID: 0 becomes 1, 1 becomes 10, and any other value, such as 7,
     * stays as it is.
     */
    private static int resolveAppId(Context context) {
        int appId = PicassoEnvironment.getPicassoEnvironment(context).appID;
        switch (appId) {
            case 0:
                return 1;
            case 1:
                return 10;
            default:
                return appId;
        }
    }

    /**
     * Synchronized so that racing first calls build one instance; the contexts passed by later
     * callers are ignored.
     */
    public static synchronized PicassoMonitor getInstance(Context context) {
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new PicassoMonitor(context.getApplicationContext(), resolveAppId(context));
        }

        return InstanceHolder.instance;
    }

    public void report(String key, int type, int value) {
        a(0L, key, 0, 0, value, 0, 0, type);
    }

    @Override
    protected String n() {

        if (TextUtils.isEmpty(unionId2)) {
            unionId2 = UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionIdFromLocal();
        }

        // If nothing is stored locally, a callback fills the field when it runs, so this call may
        // return an empty string and a later call picks up the value.
        if (TextUtils.isEmpty(unionId2)) {
            UnionIdHandler.getSingleInstance(PicassoEnvironment.globalContext).getUnionId(new IUnionIdCallback() {
                @Override
                public void onCall(String unionid2) {
                    unionId2 = unionid2;
                }
            });
        }

        String unionId = unionId2;
        return unionId == null ? "" : unionId;
    }

    private static class InstanceHolder {
        private static PicassoMonitor instance;
    }
}
