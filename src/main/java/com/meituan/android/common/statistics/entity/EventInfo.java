/*
 * Holds one statistics event as public fields that callers fill in, and turns it into a JSONObject
 * for reporting. toJson adds each optional string only when non-empty, nm and val_val only when
 * non-null, and the two maps only when non-null and non-empty. The counters isAuto, nt, tm and
 * report_num are written unconditionally, while level is kept only on the object and never
 * serialized.
 */
package com.meituan.android.common.statistics.entity;

import android.text.TextUtils;

import com.meituan.android.common.statistics.utils.JsonUtil;
import com.meituan.android.common.statistics.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {

    public EventName nm;
    public String val_cid;
    public String val_ref;
    public BusinessInfo val_val;
    public String val_act;
    public Map<String, Object> val_lab;
    public String val_bid;
    public String element_id;
    public String index;
    public String event_type;
    public String req_id;
    public String refer_req_id;
    public String lat;
    public String lng;
    public Map<String, Object> tag;

    //本地参数
    public int isAuto;
    public int nt;
    public long tm;
    public EventLevel level;
    public int report_num;
    public String tagName;
    //开关
    public String sf;
    //报错埋点增加的标识位
    public String seq;
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (nm != null) {
                // The event name is written through its toString rather than as a nested object.
                jsonObject.put("nm", nm.toString());
            }

            if (!TextUtils.isEmpty(val_cid)) {
                jsonObject.put("val_cid", val_cid);
            }

            if (!TextUtils.isEmpty(val_ref)) {
                jsonObject.put("val_ref", val_ref);
            }

            if (val_val != null) {
                // The business payload nests as its own JSON object via BusinessInfo.toJson.
                jsonObject.put("val_val", val_val.toJson());
            }

            if (!TextUtils.isEmpty(val_act)) {
                jsonObject.put("val_act", val_act);
            }

            if (val_lab != null && val_lab.size() > 0) {
                // An empty map is dropped entirely, so a missing map and an empty map produce the
                // same output.
                jsonObject.put("val_lab", JsonUtil.mapToJSONObject(val_lab));
            }

            if (!TextUtils.isEmpty(val_bid)) {
                jsonObject.put("val_bid", val_bid);
            }

            
            if (!TextUtils.isEmpty(element_id)) {
                jsonObject.put("element_id", element_id);
            }
            
            if (!TextUtils.isEmpty(index)) {
                jsonObject.put("index", index);
            }
            
            if (!TextUtils.isEmpty(event_type)) {
                jsonObject.put("event_type", event_type);
            }
            
            if (!TextUtils.isEmpty(req_id)) {
                jsonObject.put("req_id", req_id);
            }
            
            if (!TextUtils.isEmpty(refer_req_id)) {
                jsonObject.put("refer_req_id", refer_req_id);
            }
            
            if (tag != null && tag.size() > 0) {
                jsonObject.put("tag", JsonUtil.mapToJSONObject(tag));
            }
            
            if (!TextUtils.isEmpty(lat)) {
                jsonObject.put("lat", lat);
            }
            
            if (!TextUtils.isEmpty(lng)) {
                jsonObject.put("lng", lng);
            }
            
            // Written under lowercase "isauto", unlike the field name; these numeric fields always
            // appear, so an unset value shows up as 0.
            jsonObject.put("isauto", isAuto);
            jsonObject.put("nt", nt);
            jsonObject.put("tm", tm);
            jsonObject.put("report_num", report_num);

            if(!TextUtils.isEmpty(tagName)){
                jsonObject.put("tagName", tagName);
            }

            if(!TextUtils.isEmpty(seq)){
                jsonObject.put("seq", seq);
            }
            if(!TextUtils.isEmpty(sf)){
                jsonObject.put("sf", sf);
            }
            
        } catch (JSONException e) {
            // Any exception ends the remaining puts, so the returned object holds only the keys
            // added before the failure.
            LogUtil.e("statistics", "EventInfo - toJson:" + e.getMessage(), e);
        }
        // Never null; at worst an empty or partially filled object is returned.
        return jsonObject;
    }
}
