/*
 * Pairs a name with an integer overTime value. It converts that pair between an Android Parcel, an
 * archive stream, a DPObject and Gson JSON. The Parcel layout is a tag, then a value, for each of
 * the two fields, followed by -1. The private constructor reads that layout back, and decode reads
 * the matching tags from an Unarchiver.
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

public class OverTimeItem implements Parcelable, Decoding {


    /**
     * 超时时间
     */
    @SerializedName("overTime")
    public int overTime;
    /**
     * 名称
     */
    @SerializedName("name")
    public String name;

    public static final Creator<OverTimeItem> CREATOR = new Creator<OverTimeItem>() {

        public OverTimeItem createFromParcel(Parcel in) {
            return new OverTimeItem(in);
        }

        public OverTimeItem[] newArray(int size) {
            return (new OverTimeItem[size]);
        }

    };
    /**
     * Only type code 1062 yields a blank OverTimeItem, and every other code yields null.
     */
    public static final DecodingFactory<OverTimeItem> DECODER = new DecodingFactory<OverTimeItem>() {

        public OverTimeItem[] createArray(int size) {
            return (new OverTimeItem[size]);
        }

        public OverTimeItem createInstance(int type) {
            switch (type) {
                case 1062:
                    return (new OverTimeItem());
                default:
                    return (null);
            }
        }

    };

    public OverTimeItem() {
    }

    /**
     * Tag 26184 is read as an int and tag 31416 as a String, in whatever order they arrive, until
     * -1.
     */
    private OverTimeItem(Parcel in) {
        while (true) {
            int index = in.readInt();
            if (index == -1) break;
            switch (index) {
                case 26184:
                    overTime = in.readInt();
                    break;
                case 31416:
                    name = in.readString();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(OverTimeItem[] array) {
        if (array == null || array.length <= 0) return (null);
        DPObject[] newArray = new DPObject[array.length];
        for (int i = 0, n = array.length; i < n; ++i) {
            if (array[i] != null) newArray[i] = array[i].toDPObject();
            else newArray[i] = null;
        }
        return (newArray);
    }

    /**
     * Keys of 0 or below end the object. Unknown keys have their values skipped, so the next key
     * is read correctly.
     */
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int index = in.readMemberHash16();
            if (index <= 0) break;
            switch (index) {
                case 26184:
                    overTime = in.readInt();
                    break;
                case 31416:
                    name = in.readString();
                    break;
                default:
                    in.skipAnyObject();
                    break;
            }
        }
    }

    public int describeContents() {
        return (0);
    }

    /**
     * Uses the same keys as the JSON names. A null name is passed to putString unchanged.
     */
    public DPObject toDPObject() {
        return (new DPObject("OverTimeItem").edit()
                .putInt("overTime", overTime)
                .putString("name", name)
                .generate());
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 每个字段前写入其标签，以 -1 结束
    public void writeToParcel(Parcel out, int flags) {
        // Each value follows its own tag, and the -1 after the last pair ends the record for the
        // constructor.
        out.writeInt(26184);
        out.writeInt(overTime);
        out.writeInt(31416);
        out.writeString(name);
        out.writeInt(-1);
    }

}
