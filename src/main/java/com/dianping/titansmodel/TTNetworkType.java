/*
 * Holds a network-type reply: the inherited TTResult status fields plus one type string. It
 * supports Parcel transport and JSON output. The parcel writer and the private Parcel constructor
 * share a positional field order, and toJson fills a new JSONObject through putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络类型
 */
public class TTNetworkType extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTNetworkType> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTNetworkType>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTNetworkType> CREATOR
            = new Parcelable.Creator<TTNetworkType>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTNetworkType createFromParcel(Parcel source) {
            // Reads through the private constructor, which follows the writer's order.
            return new TTNetworkType(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTNetworkType[] newArray(int size) {
            return new TTNetworkType[size];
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
        // Order: status, errorCode, errorMsg, result, type. Any new field must be added to both
        // the writer and the constructor in the same spot.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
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
        // The JSON keys match the field names. A null type leaves its key out, and a JSONException
        // ends the method with the keys written so far.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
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
        // Each call gives back a newly built object.
        return json;
    }

	/** 网络类型 */
    public String type;


    /**
     * 默认构造器
     */
    public TTNetworkType() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTNetworkType(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // type is the last string in the parcel, read after the four result fields.
        type = in.readString();
    }

}
