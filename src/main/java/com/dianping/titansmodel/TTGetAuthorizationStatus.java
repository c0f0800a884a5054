/*
 * Holds one authorization entry, an authorization type string with an int status, and implements
 * Parcelable and JsonConvertible directly rather than extending TTResult.
 * TTGetAuthorizationStatusInfo carries an array of these as statusInfos. writeToParcel and the
 * private constructor share a two-value positional layout, and toJson fills a new JSONObject
 * through fillJson.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取授权状态信息
 */
public class TTGetAuthorizationStatus implements Parcelable, JsonConvertible {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTGetAuthorizationStatus> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTGetAuthorizationStatus>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTGetAuthorizationStatus> CREATOR
            = new Parcelable.Creator<TTGetAuthorizationStatus>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTGetAuthorizationStatus createFromParcel(Parcel source) {
            // Called for each element when a parcel array of these entries is read back.
            return new TTGetAuthorizationStatus(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTGetAuthorizationStatus[] newArray(int size) {
            return new TTGetAuthorizationStatus[size];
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
        // Layout is type then status. Here status is an int, not the String status used by the
        // TTResult subclasses, so it is written with writeInt.
        out.writeString(type);
        out.writeInt(status);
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
    public void fillJson(JSONObject json) {
        // Not an override, since there is no TTResult parent here. A JSONException is printed and
        // leaves only the keys already put.
        try {
            json.put("type", type);
            json.put("status", status);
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
        fillJson(json);
        return json;
    }

	/** 授权类型 */
    public String type;

	/** 授权状态 */
    public int status;


    /**
     * 默认构造器
     */
    public TTGetAuthorizationStatus() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTGetAuthorizationStatus(Parcel in) {
        // Reads type first and status second, matching writeToParcel.
        type = in.readString();
        status = in.readInt();
    }

}
