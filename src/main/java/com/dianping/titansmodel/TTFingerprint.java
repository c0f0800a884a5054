/*
 * Holds a fingerprint reply: the inherited TTResult status fields plus one fingerprint string. It
 * supports Parcel transport and JSON output. The parcel writer and the private constructor define
 * one shared field order. toJson builds a new JSONObject and fills it through putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用注册证书
 */
public class TTFingerprint extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTFingerprint> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTFingerprint>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTFingerprint> CREATOR
            = new Parcelable.Creator<TTFingerprint>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTFingerprint createFromParcel(Parcel source) {
            // Delegates to the private constructor so that reading stays next to the field
            // declarations.
            return new TTFingerprint(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTFingerprint[] newArray(int size) {
            return new TTFingerprint[size];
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
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        // Written last, after the four result fields; the private constructor must read it in that
        // same final position.
        out.writeString(fingerprint);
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
        // Key names here are the JSON contract: status, errorCode, errorMsg, result, fingerprint.
        // If any put throws JSONException, the rest are skipped and the partial object is returned
        // by toJson.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("fingerprint", fingerprint);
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
        // Builds a fresh object on each call, so callers may change the returned JSON freely.
        JSONObject json = new JSONObject();
        putFields(json);
        return json;
    }

	/** 返回注册证书 */
    public String fingerprint;


    /**
     * 默认构造器
     */
    public TTFingerprint() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTFingerprint(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // Reads the fingerprint only after the four result fields, in line with writeToParcel.
        fingerprint = in.readString();
    }

}
