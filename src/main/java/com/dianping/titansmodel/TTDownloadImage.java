/*
 * Holds a download-image reply: the inherited TTResult status fields plus the image data as a
 * single string. It converts to and from a Parcel and to a JSONObject. writeToParcel and the
 * private constructor share one positional layout that must stay in step. toJson delegates the key
 * filling to putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载图片
 */
public class TTDownloadImage extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTDownloadImage> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTDownloadImage>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTDownloadImage> CREATOR
            = new Parcelable.Creator<TTDownloadImage>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTDownloadImage createFromParcel(Parcel source) {
            // Rebuilds the object through the private constructor, which reads the layout written
            // by writeToParcel.
            return new TTDownloadImage(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTDownloadImage[] newArray(int size) {
            return new TTDownloadImage[size];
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
        // Order here is status, errorCode, errorMsg, result, imageData; the constructor reads the
        // same five values in the same order.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        out.writeString(imageData);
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
        // Puts the four shared result keys first, then imageData. A null imageData leaves the key
        // out, because org.json drops keys put with null. A JSONException is printed and ends the
        // filling early.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("imageData", imageData);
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
        // Returns a new object on each call, filled by putFields.
        JSONObject json = new JSONObject();
        putFields(json);
        return json;
    }

	/** 图片数据 */
    public String imageData;


    /**
     * 默认构造器
     */
    public TTDownloadImage() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTDownloadImage(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // Last value read, matching the last value written.
        imageData = in.readString();
    }

}
