/*
 * Holds a device-information reply: the inherited TTResult status fields plus three identifier
 * strings. It can be written to and read from a Parcel, or turned into JSON. The parcel writer and
 * the private Parcel constructor must list fields in identical order because reads are positional.
 * toJson wraps putFields around a new JSONObject.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class TTDeviceInfo extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTDeviceInfo> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTDeviceInfo>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTDeviceInfo> CREATOR
            = new Parcelable.Creator<TTDeviceInfo>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTDeviceInfo createFromParcel(Parcel source) {
            return new TTDeviceInfo(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTDeviceInfo[] newArray(int size) {
            return new TTDeviceInfo[size];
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
        // Parcel layout: status, errorCode, errorMsg, result, idfa, mac, imei. The constructor
        // below must read in exactly this order.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        out.writeString(idfa);
        out.writeString(mac);
        out.writeString(imei);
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
        // On Android's org.json, putting a null value removes the key, so an unset mac or imei
        // leaves no entry at all. Any JSONException ends the method early, and the object keeps
        // only the keys already written.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("idfa", idfa);
            json.put("mac", mac);
            json.put("imei", imei);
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
        // Each call builds its own JSONObject, so later changes to one result never touch another.
        putFields(json);
        return json;
    }

    /**
     * Fifth value in the parcel, read back right after result and before mac.
     */
    public String idfa;

	/** 网络唯一标识 */
    public String mac;

	/** 设备唯一标识 */
    public String imei;


    /**
     * 默认构造器
     */
    public TTDeviceInfo() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTDeviceInfo(Parcel in) {
        // Mirrors writeToParcel one field at a time; a mismatch would give no error but silently
        // put values into the wrong fields.
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        idfa = in.readString();
        mac = in.readString();
        imei = in.readString();
    }

}
