/*
 * Holds one photo entry, a key, a local id and a height and width as doubles, and implements
 * Parcelable and JsonConvertible directly with no TTResult fields. The parcel writer and the
 * private constructor share one positional order, and toJson fills a new JSONObject through
 * fillJson.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片信息
 */
public class TTPhotoInfo implements Parcelable, JsonConvertible {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTPhotoInfo> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTPhotoInfo>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTPhotoInfo> CREATOR
            = new Parcelable.Creator<TTPhotoInfo>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTPhotoInfo createFromParcel(Parcel source) {
            // Rebuilds an entry through the private constructor.
            return new TTPhotoInfo(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTPhotoInfo[] newArray(int size) {
            return new TTPhotoInfo[size];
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
        // Layout is picKey, height, width, localId; height comes before width, and the reader must
        // keep that order.
        out.writeString(picKey);
        out.writeDouble(height);
        out.writeDouble(width);
        out.writeString(localId);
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
        // org.json throws JSONException for a NaN or infinite double, so a NaN height leaves only
        // picKey in the output, and width and localId are skipped. Null strings drop their keys.
        try {
            json.put("picKey", picKey);
            json.put("height", height);
            json.put("width", width);
            json.put("localId", localId);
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
        // Returns the filled object, which may be partial after a caught exception.
        return json;
    }

	/** 图片key */
    public String picKey;

	/** 图片高 */
    public double height;

	/** 图片宽 */
    public double width;

	/** 图片id */
    public String localId;


    /**
     * 默认构造器
     */
    public TTPhotoInfo() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTPhotoInfo(Parcel in) {
        picKey = in.readString();
        // Two doubles in a row, height then width; swapping them here would give no error but
        // would transpose the size.
        height = in.readDouble();
        width = in.readDouble();
        localId = in.readString();
    }

}
