/*
 * Holds the reply to a mapi request: the inherited TTResult status fields plus the mapi result
 * kept as one string. It is turned to and from a Parcel and into JSON. The private constructor
 * reads the parcel in the order writeToParcel wrote it, and toJson builds a new JSONObject filled
 * through putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mapi请求
 */
public class TTMapi extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTMapi> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTMapi>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTMapi> CREATOR
            = new Parcelable.Creator<TTMapi>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTMapi createFromParcel(Parcel source) {
            // Hands the parcel to the private constructor.
            return new TTMapi(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTMapi[] newArray(int size) {
            return new TTMapi[size];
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
        // Order: status, errorCode, errorMsg, result, mapiResult. The reader depends on these
        // positions.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        out.writeString(mapiResult);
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
        // mapiResult is stored as a plain JSON string value, so any structure inside it stays
        // encoded text. A null value drops the key, and a JSONException stops later puts.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("mapiResult", mapiResult);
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
        // Returns the new object even when putFields stopped early on an exception.
        return json;
    }

	/** mapi返回值 */
    public String mapiResult;


    /**
     * 默认构造器
     */
    public TTMapi() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTMapi(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // Read last, in line with its final place in writeToParcel.
        mapiResult = in.readString();
    }

}
