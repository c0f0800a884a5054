/*
 * Requests the outline configuration from the shared RetrofitService. fetchOutlineConfig fills a
 * fresh parameter map, lets the inherited preInject add key, uuid, sig and timestamp, and returns
 * an unsent Call for the outlineConfig endpoint.
 */
package com.sankuai.meituan.mapsdk.mapcore.area;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.mapcore.config.BaseBean;
import com.sankuai.meituan.mapsdk.mapcore.config.CommonManager;
import com.sankuai.meituan.mapsdk.mapcore.network.RetrofitService;
import com.sankuai.meituan.mapsdk.mapcore.outline.GeoJson;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

public class OutlineConfigManager extends CommonManager {
    
    /**
     * Created once when the class loads and shared by every fetch.
     */
    private static final AreaApi areaApi = RetrofitService.INSTANCE.create(AreaApi.class);

    public static Call<BaseBean<OutlineConfig>> fetchOutlineConfig(Context context, String version) {
        Map<String, String> params = new HashMap<>();
        // Version is sent only when non-empty, so a null or blank version requests the config
        // without it; preInject runs afterwards and sets none of this key.
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        preInject(context, params);
        return areaApi.outlineConfig(params);
    }
    
    private interface AreaApi {
        
        @GET("outlineConfig")
        Call<BaseBean<OutlineConfig>> outlineConfig(@QueryMap Map<String, String> params);
        
    
        /**
         * Fetches the outline GeoJson at the given URL.
         *
         * @param imgUrlStr url of the outline
         */
        @GET
        Call<GeoJson> getOutLine(@Url String imgUrlStr);
    }
    
}
