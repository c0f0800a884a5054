/*
 * Holds a contact-list reply: the status fields inherited from TTResult, a string array of
 * contacts and an authorization flag. It can travel between processes as a Parcel or be rendered
 * as JSON. A Parcel stores no field names, so writeToParcel and the private Parcel constructor
 * must walk the fields in the same order. toJson makes a new JSONObject and fills it through
 * putFields.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录列表
 */
public class TTContactList extends TTResult {

    /** 自定义类型参数 */
    public static final ModelHelper.TypeToken<TTContactList> TYPE_TOKEN
            = new ModelHelper.TypeToken<TTContactList>() {};
    /** Parcelable 构造器 */
    public static final Parcelable.Creator<TTContactList> CREATOR
            = new Parcelable.Creator<TTContactList>() {
        /** @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel) */
        @Override public TTContactList createFromParcel(Parcel source) {
            // Hands the Parcel to the private constructor, which reads the fields back in the
            // order writeToParcel wrote them.
            return new TTContactList(source);
        }
        /** @see android.os.Parcelable.Creator#newArray(int) */
        @Override public TTContactList[] newArray(int size) {
            return new TTContactList[size];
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
        // This sequence is the wire format: status, errorCode, errorMsg, result, contactList,
        // authorized. Adding or reordering a field here without mirroring it in the constructor
        // shifts every later read.
        out.writeString(status);
        out.writeInt(errorCode);
        out.writeString(errorMsg);
        out.writeString(result);
        out.writeStringArray(contactList);
        // The flag is stored as an int, 1 for true and 0 for false; the constructor treats only 1
        // as true.
        out.writeInt(authorized ? 1 : 0);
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
        // A JSONException stops the remaining puts, so the object keeps only the keys written
        // before the failure; the error is printed, not rethrown.
        try {
            json.put("status", status);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            json.put("result", result);
            json.put("contactList", ModelHelper.toJsonArray(contactList));
            json.put("authorized", authorized);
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

	/** 通讯录列表 */
    public String[] contactList;

	/** 授权情况 */
    public boolean authorized;


    /**
     * 默认构造器
     */
    public TTContactList() {}

    /**
     * 从Parcel对象中恢复对象数据 （自定义构造器）
     * @param in 序列化对象
     */
    private TTContactList(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // createStringArray is the reader paired with writeStringArray, and a null array written
        // there comes back as null.
        contactList = in.createStringArray();
        authorized = in.readInt() == 1;
    }

}
