/*
 * Holds a city reply: the inherited TTResult status fields plus two id/name pairs, one for the
 * chosen city and one for the located city. It can be carried in a Parcel or turned into JSON. The
 * parcel writer and the private Parcel constructor must agree on field order, and toJson fills a
 * new JSONObject through putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户城市ID
 */
public class TTGetCityId extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTGetCityId> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTGetCityId>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTGetCityId> CREATOR
            = new Parcelable.Creator<TTGetCityId>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTGetCityId createFromParcel(Parcel source) {
            // Builds the object from a Parcel by way of the private constructor.
            return new TTGetCityId(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTGetCityId[] newArray(int size) {
            return new TTGetCityId[size];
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
        // Layout: status, errorCode, errorMsg, result, cityId, cityName, locCityId, locCityName.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        // All four city values are Strings, so swapping two of them here or in the constructor
        // raises no error. It would only put ids into name fields at runtime, so keep both lists
        // aligned.
        out.writeString(cityId);
        out.writeString(cityName);
        out.writeString(locCityId);
        out.writeString(locCityName);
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
        // Each null city value leaves its key out, because org.json removes keys put with null. A
        // JSONException skips every later put and is only printed.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("cityId", cityId);
            json.put("cityName", cityName);
            json.put("locCityId", locCityId);
            json.put("locCityName", locCityName);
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
        // A new JSONObject per call, filled by putFields.
        JSONObject json = new JSONObject();
        putFields(json);
        return json;
    }

	/** 城市ID */
    public String cityId;

	/** 城市名称 */
    public String cityName;

	/** 定位城市ID */
    public String locCityId;

	/** 定位城市名称 */
    public String locCityName;


    /**
     * 默认构造器
     */
    public TTGetCityId() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTGetCityId(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // The selected city pair is read before the located city pair, as it was written.
        cityId = in.readString();
        cityName = in.readString();
        locCityId = in.readString();
        locCityName = in.readString();
    }

}
