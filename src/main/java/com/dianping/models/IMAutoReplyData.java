/*
 * Carries five public fields: the ints openReply and overTime and the strings onlineMsg,
 * offlineMsg and overTimeMsg. It converts them between four forms: Android Parcels, an archive
 * stream read through Unarchiver, DPObject and JSON. The Parcel writer and the Parcel constructor
 * share one layout, where each field is preceded by an int tag and the run ends with -1. decode
 * reads the same tag values from an Unarchiver and stops at the first tag that is zero or less.
 * toDPObject and toJson both key the fields by the names given in @SerializedName.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class IMAutoReplyData implements Parcelable, Decoding {
    /**
     * createInstance builds an empty object only when given 10695 and returns null for any other
     * value; createArray just allocates an array of the requested size.
     */
    public static final DecodingFactory<IMAutoReplyData> DECODER = new DecodingFactory<IMAutoReplyData>() {
        public IMAutoReplyData[] createArray(int i) {
            return new IMAutoReplyData[i];
        }

        public IMAutoReplyData createInstance(int i) {
            return i == 10695 ? new IMAutoReplyData() : null;
        }
    };
    public static final Creator<IMAutoReplyData> CREATOR = new Creator<IMAutoReplyData>() {
        public IMAutoReplyData createFromParcel(Parcel parcel) {
            return new IMAutoReplyData(parcel);
        }

        public IMAutoReplyData[] newArray(int i) {
            return new IMAutoReplyData[i];
        }
    };
    @SerializedName("onlineMsg")
    public String onlineMsg;
    @SerializedName("overTime")
    public int overTime;
    @SerializedName("offlineMsg")
    public String offlineMsg;
    @SerializedName("overTimeMsg")
    public String overTimeMsg;
    @SerializedName("openReply")
    public int openReply;

    /**
     * Reads tag/value pairs until the -1 terminator. Each value is matched by its tag, so the read
     * order need not match the order writeToParcel uses. Fields whose tags never appear keep their
     * Java defaults (null or 0).
     */
    private IMAutoReplyData(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 429:
                    openReply =  in.readInt();
                    break;
                case 11568:
                    overTimeMsg =  in.readString();
                    break;
                case 24513:
                    offlineMsg =  in.readString();
                    break;
                case 26184:
                    overTime =  in.readInt();
                    break;
                case 33494:
                    onlineMsg =  in.readString();
                    break;
            }
        }
    }

    public IMAutoReplyData() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as an int tag followed by its value and ends with -1 so the constructor
     * knows where to stop. For example, openReply = 1 starts the run with the ints 429, 1. A new
     * field needs the same tag here, in the Parcel constructor and in decode.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(429);
        out.writeInt(this.openReply);
        out.writeInt(26184);
        out.writeInt(this.overTime);
        out.writeInt(11568);
        out.writeString(this.overTimeMsg);
        out.writeInt(24513);
        out.writeString(this.offlineMsg);
        out.writeInt(33494);
        out.writeString(this.onlineMsg);
        out.writeInt(-1);
    }

    /**
     * Loops on readMemberHash16. A value of zero or less ends the object, a known tag fills the
     * matching field, and any other tag goes to skipAnyObject instead of being assigned.
     */
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while (true) {
            int i = decoder.readMemberHash16();
            if (i <= 0) {
                return;
            }
            switch (i) {
                default:
                    decoder.skipAnyObject();
                    break;
                case 429:
                    this.openReply = decoder.readInt();
                    break;
                case 11568:
                    this.overTimeMsg = decoder.readString();
                    break;
                case 24513:
                    this.offlineMsg = decoder.readString();
                    break;
                case 26184:
                    this.overTime = decoder.readInt();
                    break;
                case 33494:
                    this.onlineMsg = decoder.readString();
                    break;
            }
        }
    }

    /**
     * Returns null, not an empty array, when the input is null or has length 0. Otherwise each
     * element maps to its DPObject at the same index and null elements stay null, so [a, null]
     * becomes [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(IMAutoReplyData[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] dpArray = new DPObject[array.length];
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] != null) {
                dpArray[i] = array[i].toDPObject();
            } else {
                dpArray[i] = null;
            }
        }
        return dpArray;
    }

    public DPObject toDPObject() {
        return new DPObject("IMAutoReplyData").edit().putInt("openReply", this.openReply).putInt("overTime", this.overTime).putString("overTimeMsg", this.overTimeMsg).putString("offlineMsg", this.offlineMsg).putString("onlineMsg", this.onlineMsg).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
