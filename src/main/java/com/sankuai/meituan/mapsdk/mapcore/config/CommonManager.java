/*
 * Base for config requests: preInject adds the common key, uuid, sig and timestamp parameters to a
 * caller's map, and config sends the map to the config endpoint of the shared RetrofitService.
 * Subclasses reach preInject through the protected constructor and static access.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.content.Context;

import com.sankuai.meituan.mapsdk.mapcore.common.BaseInfo;
import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapKeyUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

public class CommonManager {
    
    public static final String SIG = "sig";
    
    public static final String TIMESTAMP = "timestamp";
    
    public static final String UUID = "uuid";
    
    public static final String KEY = "key";
    
    private static final CommonApi SEARCH_API = RetrofitService.INSTANCE.create(CommonApi.class);
    
    protected CommonManager() {
    }
    
    /**
     * The caller's map is modified in place before the request is built, and the returned Call has
     * not been sent.
     */
    public static Call<BaseBean<Config>> config(Context context, Map<String, String> params) {
        preInject(context, params);
        return SEARCH_API.config(params);
    }
    
    /**
     * Writes into the given map, so it must be non-null and mutable, and replaces any caller
     * values under key, uuid, sig or timestamp; the timestamp is epoch milliseconds from
     * System.currentTimeMillis.
     */
    protected static void preInject(Context context, Map<String, String> params) {
        BaseInfo baseInfo = BaseInfo.getInstance(context);
        params.put(KEY, MapKeyUtils.getMapKey(context));
        params.put(UUID, baseInfo.getUuid());
        params.put(SIG, baseInfo.getSig());
        params.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }
    
    interface CommonApi {
        
        @GET("config")
        Call<BaseBean<Config>> config(@QueryMap Map<String, String> params);
    }
}
