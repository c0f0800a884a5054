/*
 * Carries two strings (iconUrl, jumpUrl), two ints (iconType, order) and the boolean needShow, and
 * converts them between the archive stream, an Android Parcel, a DPObject and JSON. decode and the
 * private Parcel constructor share one set of int tags, and writeToParcel must emit those same
 * tags. Each reader keeps looping and assigning by tag until a terminator, so fields may come in
 * any order, and absent ones keep their defaults. toDPObjectArray turns an array of these into
 * DPObjects for callers that build larger DPObjects.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ImChatIconDO implements Parcelable, Decoding {

    /**
     * Only flag 20555 produces a new instance; any other flag returns null.
     */
    public static final DecodingFactory<ImChatIconDO> DECODER =new DecodingFactory<ImChatIconDO>() {
        @Override
        public ImChatIconDO[] createArray(int size) {
            return new ImChatIconDO[size];
        }

        @Override
        public ImChatIconDO createInstance(int flag) {
            if (flag == 20555) {
                return new ImChatIconDO();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<ImChatIconDO> CREATOR = new Parcelable.Creator<ImChatIconDO>() {
        @Override
        public ImChatIconDO createFromParcel(Parcel in) {
            return new ImChatIconDO(in);
        }

        @Override
        public ImChatIconDO[] newArray(int size) {
            return new ImChatIconDO[size];
        }
    };

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("needShow")
    public boolean needShow;

    @SerializedName("iconType")
    public int iconType;

    @SerializedName("order")
    public int order;

    @SerializedName("jumpUrl")
    public String jumpUrl;
    
    public ImChatIconDO() {    	
    }

    /**
     * Reads tag/value pairs until -1. needShow is carried as an int: 1 becomes true, and 0 or any
     * other value becomes false. A missing tag leaves its field at 0, false or null.
     */
    private ImChatIconDO(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 62363:
                    this.iconUrl = in.readString();
                    break;
                case 44843:
                    this.needShow = in.readInt() == 1;
                    break;
                case 36695:
                    this.iconType = in.readInt();
                    break;
                case 33055:
                    this.order = in.readInt();
                    break;
                case 30542:
                    this.jumpUrl = in.readString();
                    break;
            }
        }
    }
    /**
     * Returns null for a null or empty array, not an empty one; otherwise element i becomes
     * dps[i], with null elements copied as null.
     */
    public static DPObject[] toDPObjectArray(ImChatIconDO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dps = new DPObject[array.length];
            int i = 0;
            for (int n = array.length; i < n; i++) {
                if (array[i] != null) {
                    dps[i] = array[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
            return dps;
        }
        return null;
    }

    /**
     * Members are read until readMemberHash16 gives zero or less, and needShow is read directly
     * with readBoolean. Unknown tags are skipped with skipAnyObject so the stream stays in step.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 62363:
                    this.iconUrl = reader.readString();
                    break;
                case 44843:
                    this.needShow = reader.readBoolean();
                    break;
                case 36695:
                    this.iconType = reader.readInt();
                    break;
                case 33055:
                    this.order = reader.readInt();
                    break;
                case 30542:
                    this.jumpUrl = reader.readString();
                    break;
                default:
                    reader.skipAnyObject();
                    break;
            }
        }
    }
    /**
     * Zero declares that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public com.dianping.archive.DPObject toDPObject() {
        // The DPObject keys are the same names as the JSON keys, built in a fixed order that has
        // no effect on lookup.
        return new com.dianping.archive.DPObject("ImChatIconDO").builder().putInt("order", this.order).putInt("iconType", this.iconType).putString("iconUrl", this.iconUrl).putString("jumpUrl", this.jumpUrl).putBoolean("needShow", this.needShow).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
    
	/**
	 * Writes order, iconType, iconUrl, jumpUrl and needShow, each after its tag, with needShow as
	 * 1 or 0. The trailing -1 ends the reader's loop.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(33055);
        out.writeInt(this.order);
        out.writeInt(36695);
        out.writeInt(this.iconType);
        out.writeInt(62363);
        out.writeString(this.iconUrl);
        out.writeInt(30542);
        out.writeString(this.jumpUrl);
        out.writeInt(44843);
        out.writeInt(this.needShow ? 1 : 0);
        out.writeInt(-1);
    }
}
