package com.meituan.android.common.statistics.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The business ids of a page, sorted out of its parameters; toMap gives them as val_lab entries. */
public class EventEntity {
    public String product;
    public String order;
    public String category;
    public String shopId;
    public String dealId;
    public String movieId;
    public String goodsId;
    public String maitonId;
    public String couponId;
    public String regionId;
    public String stid;
    public String ctPoi;
    public String searchId;
    public String traceId;
    public String keyword;
    public String query;
    public String activityId;
    public String cinemaId;
    public String sortKey;
    public String select;
    public String channel;
    public Map<String, String> extras;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        put(map, "sku_id", product);
        put(map, "order_id", order);
        put(map, "cat_id", category);
        put(map, "poi_id", shopId);
        put(map, "deal_id", dealId);
        put(map, "movie_id", movieId);
        put(map, "goods_id", goodsId);
        put(map, "maiton_id", maitonId);
        put(map, "coupon_id", couponId);
        put(map, "region_id", regionId);
        put(map, "stid", stid);
        put(map, "ct_poi", ctPoi);
        put(map, "search_id", searchId);
        put(map, "trace_id", traceId);
        put(map, "keyword", keyword);
        put(map, "query_id", query);
        put(map, "activity_id", activityId);
        put(map, "cinema_id", cinemaId);
        put(map, "sort_id", sortKey);
        put(map, "select_id", select);
        put(map, "channel", channel);
        if (extras != null) {
            map.put("custom", new JSONObject(extras));
        }
        return map;
    }

    private static void put(Map<String, Object> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
