package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片信息
 */
public class TTImageInfo implements Parcelable, JsonConvertible {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTImageInfo> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTImageInfo>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTImageInfo> CREATOR
            = new Parcelable.Creator<TTImageInfo>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTImageInfo createFromParcel(Parcel source) {
            // The private constructor reads fields in write order.
            return new TTImageInfo(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTImageInfo[] newArray(int size) {
            return new TTImageInfo[size];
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
        // The mixed types must keep their exact positions: localId, then three ints, then
        // latitude, longitude and base64 as strings. Moving an int write shifts every later read.
        out.writeString(localId);
        out.writeInt(orientation);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(base64);
    }

    /**
    *@see android.os.Parcelable#describeContents()
    */
    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
    * 将字段写入json对象
    * @param json 目标json对象
    */
    public void fillJson(JSONObject json) {
        // Named fillJson because this class implements JsonConvertible directly and has no TTResult
        // putFields to override.
        try {
            json.put("localId", localId);
            json.put("orientation", orientation);
            json.put("width", width);
            json.put("height", height);
            // latitude and longitude are strings here, unlike the doubles in TTLocation, so they
            // go into JSON as strings, and a null drops its key.
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("base64", base64);
        } catch (JSONException e) {
            // Printed only; the caller still receives a partially filled object.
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

	/** 图片ID */
    public String localId;

	/** 图片旋转方向 */
    public int orientation;

	/** 生成图片宽度 */
    public int width;

	/** 生成图片高度 */
    public int height;

	/** 纬度 */
    public String latitude;

	/** 经度 */
    public String longitude;

	/** 图片base64字符串 */
    public String base64;


    /**
     * 默认构造器
     */
    public TTImageInfo() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTImageInfo(Parcel in) {
        // Same order as writeToParcel; orientation, width and height are read as ints.
        localId = in.readString();
        orientation = in.readInt();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readString();
        longitude = in.readString();
        base64 = in.readString();
    }

}
