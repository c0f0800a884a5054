/*
 * Holds a location reply: the inherited TTResult status fields, latitude and longitude as doubles,
 * and a coordinate type string. It moves through a Parcel in a fixed positional order, or is
 * turned into JSON through putFields called from toJson. The parcel writer and the private Parcel
 * constructor must keep the same order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户位置信息
 */
public class TTLocation extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTLocation> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTLocation>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTLocation> CREATOR
            = new Parcelable.Creator<TTLocation>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTLocation createFromParcel(Parcel source) {
            // Rebuilds the location through the private constructor.
            return new TTLocation(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTLocation[] newArray(int size) {
            return new TTLocation[size];
        }
    };

    /**
    * 写出到序列化对象
    * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
    * @param out 序列化对象
    * @param flags 标志 
    */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Layout is status, errorCode, errorMsg, result, lat, lng, type; lat and lng each take a
        // double slot.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        // writeDouble keeps NaN and infinities unchanged, so such values survive the parcel round
        // trip even though JSON output rejects them.
        out.writeDouble(lat);
        out.writeDouble(lng);
        out.writeString(type);
    }

    /**
    *@see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
    * 将字段写入json对象
    * @param json 目标json对象
    */
    @Override
    public void putFields(JSONObject json) {
        // org.json throws JSONException when a double is NaN or infinite. If lat is NaN, the
        // exception is caught at the lat put, so lat, lng and type are all missing, and only the
        // four result keys remain.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
    * 转成json对象
    * @see com.dianping.titansmodel.JsonConvertible#toJson()
    * @return JSONObject json对象
    */
    @Override
     public JSONObject toJson() {
        JSONObject json = new JSONObject();
        putFields(json);
        return json;
    }

	/** 纬度 */
    public double lat;

	/** 经度 */
    public double lng;

	/** 坐标类型 */
    public String type;


    /**
     * 默认构造器
     */
    public TTLocation() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTLocation(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // Latitude is read before longitude, in line with the writer; swapping them would go
        // unnoticed because both are doubles.
        lat = in.readDouble();
        lng = in.readDouble();
        type = in.readString();
    }

}
