/*
 * Holds an app-installed check reply: the inherited TTResult status fields plus a single installed
 * flag. It converts to and from a Parcel and to a JSONObject. writeToParcel and the private
 * constructor share one field order, and toJson calls putFields on a new object.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否安装应用
 */
public class TTIsInstalledApp extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTIsInstalledApp> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTIsInstalledApp>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTIsInstalledApp> CREATOR
            = new Parcelable.Creator<TTIsInstalledApp>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTIsInstalledApp createFromParcel(Parcel source) {
            // Delegates to the private constructor that reads the layout written below.
            return new TTIsInstalledApp(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTIsInstalledApp[] newArray(int size) {
            return new TTIsInstalledApp[size];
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
        // Order is status, errorCode, errorMsg, result, installed; the reader must follow it
        // exactly.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        // The flag is encoded as an int, 1 for true and 0 for false, because the writer works
        // through writeInt.
        out.writeInt(installed ? 1 : 0);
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
        // installed goes into the JSON as a real boolean, not as the 1/0 int used in the parcel.
        // Any JSONException ends the puts early and is printed.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("installed", installed);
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

	/** 是否安装 */
    public boolean installed;


    /**
     * 默认构造器
     */
    public TTIsInstalledApp() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTIsInstalledApp(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // Only the value 1 gives true; any other int, including a stray value from a misaligned
        // read, gives false.
        installed = in.readInt() == 1;
    }

}
