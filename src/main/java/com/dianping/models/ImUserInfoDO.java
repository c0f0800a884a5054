/*
 * Holds a customer profile: age, city, nickname, numeric id, note, phone, source, WeChat id,
 * picture URL and sex. It converts that profile between a tagged Parcel, an archive stream, a
 * DPObject and Gson JSON. clientId is the only long field, so tag 99 is paired with
 * writeLong/readLong on both Parcel sides, with readLong in decode and with putLong in toDPObject.
 * The DPObject keys here are the same strings as the JSON names.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImUserInfoDO implements Parcelable, Decoding, Serializable {


    /**
     * 年龄
     */
    @SerializedName("age")
    public int age;
    /**
     * 所在城市
     */
    @SerializedName("cityName")
    public String cityName;

    /**
     * 所在城市ID
     */
    @SerializedName("cityId")
    public int cityId;
    /**
     * 用户昵称
     */
    @SerializedName("clientName")
    public String clientName;

    /**
     * 用户id
     */
    @SerializedName("clientId")
    public long clientId;

    /**
     * 用户描述
     */
    @SerializedName("note")
    public String note;

    /**
     * 用户手机号
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 客户来源
     */
    @SerializedName("source")
    public String source;

    /**
     * 客户weChat
     */
    @SerializedName("weChat")
    public String weChat;

    /**
     * 用户头像
     */
    @SerializedName("userPicUrl")
    public String userPicUrl;

    /**
     * 客户性别
     */
    @SerializedName("sex")
    public int sex;

    /**
     * createFromParcel hands the Parcel to the private constructor, which reads tag/value pairs
     * until -1.
     */
    public static final Creator<ImUserInfoDO> CREATOR = new Creator<ImUserInfoDO>() {

        public ImUserInfoDO createFromParcel(Parcel in) {
            return new ImUserInfoDO(in);
        }

        public ImUserInfoDO[] newArray(int size) {
            return (new ImUserInfoDO[size]);
        }

    };
    /**
     * Only type code 63133 produces a blank ImUserInfoDO for decode to fill. Every other code
     * returns null.
     */
    public static final DecodingFactory<ImUserInfoDO> DECODER = new DecodingFactory<ImUserInfoDO>() {

        public ImUserInfoDO[] createArray(int size) {
            return (new ImUserInfoDO[size]);
        }

        public ImUserInfoDO createInstance(int type) {
            switch (type) {
                case 63133:
                    return (new ImUserInfoDO());
                default:
                    return (null);
            }
        }

    };

    /**
     * Leaves the numeric fields at 0 and the strings null until a decoder or Gson sets them.
     */
    public ImUserInfoDO() {
    }

    /**
     * Matches fields by tag, not by position, so the write order in writeToParcel, which differs
     * from the declaration order, does not matter.
     */
    private ImUserInfoDO(Parcel in) {
        while (true) {
            int index = in.readInt();
            if (index == -1) break;
            switch (index) {
                case 30974:
                    age = in.readInt();
                    break;
                case 29140:
                    cityName = in.readString();
                    break;
                case 23819:
                    cityId = in.readInt();
                    break;
                case 17733:
                    clientName = in.readString();
                    break;
                // Tag 99 must be read with readLong to match the 8-byte writeLong. Reading it as
                // an int would leave half the value behind, and every later tag would then be
                // misread.
                case 99:
                    clientId = in.readLong();
                    break;
                case 44993:
                    note = in.readString();
                    break;
                case 15157:
                    phone = in.readString();
                    break;
                case 41611:
                    source = in.readString();
                    break;
                case 12281:
                    weChat = in.readString();
                    break;
                case 4629:
                    userPicUrl = in.readString();
                    break;
                case 48231:
                    sex = in.readInt();
                    break;
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise the result has the same length, and null
     * elements keep their null slots.
     */
    public static DPObject[] toDPObjectArray(ImUserInfoDO[] array) {
        if (array == null || array.length <= 0) return (null);
        DPObject[] newArray = new DPObject[array.length];
        for (int i = 0, n = array.length; i < n; ++i) {
            if (array[i] != null) newArray[i] = array[i].toDPObject();
            else newArray[i] = null;
        }
        return (newArray);
    }

    /**
     * Each member key from the Unarchiver selects a field and the read method for its type. A key
     * of 0 or below ends the object.
     */
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int index = in.readMemberHash16();
            if (index <= 0) break;
            switch (index) {
                case 30974:
                    age = in.readInt();
                    break;
                case 29140:
                    cityName = in.readString();
                    break;
                case 23819:
                    cityId = in.readInt();
                    break;
                case 17733:
                    clientName = in.readString();
                    break;
                case 99:
                    clientId = in.readLong();
                    break;
                case 44993:
                    note = in.readString();
                    break;
                case 15157:
                    phone = in.readString();
                    break;
                case 41611:
                    source = in.readString();
                    break;
                case 12281:
                    weChat = in.readString();
                    break;
                case 4629:
                    userPicUrl = in.readString();
                    break;
                case 48231:
                    sex = in.readInt();
                    break;
                // Consumes the value of a key this class does not know, so the stream stays
                // aligned for the next key.
                default:
                    in.skipAnyObject();
                    break;
            }
        }
    }

    public int describeContents() {
        return (0);
    }

    public DPObject toDPObject() {
        return (new DPObject("ImUserInfoDO").edit()
                .putString("weChat", weChat)
                .putString("note", note)
                .putString("source", source)
                .putString("phone", phone)
                .putString("cityName", cityName)
                .putInt("cityId", cityId)
                .putInt("age", age)
                .putString("clientName", clientName)
                .putLong("clientId", clientId)
                .putInt("sex", sex)
                .putString("userPicUrl", userPicUrl)
                .generate());
    }

    /**
     * A fresh Gson per call serialises the public fields under their annotated names, and null
     * strings are omitted by default.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 每个字段前写入其标签，以 -1 结束
    public void writeToParcel(Parcel out, int flags) {
        // Writes the fields in a different order from their declarations. The reader locates each
        // one by its tag, so only the tag/value pairing has to be kept.
        out.writeInt(12281);
        out.writeString(weChat);
        out.writeInt(44993);
        out.writeString(note);
        out.writeInt(41611);
        out.writeString(source);
        out.writeInt(15157);
        out.writeString(phone);
        out.writeInt(29140);
        out.writeString(cityName);
        out.writeInt(23819);
        out.writeInt(cityId);
        out.writeInt(30974);
        out.writeInt(age);
        out.writeInt(17733);
        out.writeString(clientName);
        out.writeInt(99);
        out.writeLong(clientId);
        out.writeInt(48231);
        out.writeInt(sex);
        out.writeInt(4629);
        out.writeString(userPicUrl);
        // Ends the record. The constructor stops reading at this -1.
        out.writeInt(-1);
    }

}
