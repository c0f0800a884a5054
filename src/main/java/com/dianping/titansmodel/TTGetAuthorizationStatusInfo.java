/*
 * Holds a reply that lists authorization states: the inherited TTResult status fields plus an
 * array of TTGetAuthorizationStatus entries. Each entry writes itself into the same Parcel through
 * its own writeToParcel, so the outer layout nests the inner ones. Reading back uses a class
 * loader for the element type and then converts the generic result into a typed array. toJson
 * fills a new JSONObject through putFields, turning the array with ModelHelper.toJsonArray.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 获取用户授权情况
 */
public class TTGetAuthorizationStatusInfo extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTGetAuthorizationStatusInfo> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTGetAuthorizationStatusInfo>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTGetAuthorizationStatusInfo> CREATOR
            = new Parcelable.Creator<TTGetAuthorizationStatusInfo>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTGetAuthorizationStatusInfo createFromParcel(Parcel source) {
            return new TTGetAuthorizationStatusInfo(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTGetAuthorizationStatusInfo[] newArray(int size) {
            return new TTGetAuthorizationStatusInfo[size];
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
        // Order is status, errorCode, errorMsg, result, then the entry array; the private
        // constructor reads in this sequence.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        // writeParcelableArray records the array length, then, for each element, its class name
        // followed by that element's writeToParcel output; the flags passed in are handed on to
        // each element.
        out.writeParcelableArray(statusInfos, flags);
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
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            // The entries become a nested JSON array under statusInfos, after the four result
            // keys.
            json.put("statusInfos", ModelHelper.toJsonArray(statusInfos));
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

	/** 各授权类型的状态 */
    public TTGetAuthorizationStatus[] statusInfos;


    /**
     * 默认构造器
     */
    public TTGetAuthorizationStatusInfo() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTGetAuthorizationStatusInfo(Parcel in) {
        // The result fields come before the array, matching the writer.
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // readParcelableArray returns a Parcelable[], so copy it into the typed array
        Parcelable[] parcelables = in.readParcelableArray(new ParcelClassLoader(TTGetAuthorizationStatus.class));
        // A null array written above comes back as null and stays null here instead of becoming
        // empty. If the parcel held an element of some other Parcelable type, copying into
        // TTGetAuthorizationStatus[] would throw ArrayStoreException.
        statusInfos = parcelables == null ? null
                : Arrays.copyOf(parcelables, parcelables.length, TTGetAuthorizationStatus[].class);
    }

}
