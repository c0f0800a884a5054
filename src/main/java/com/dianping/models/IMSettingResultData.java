/*
 * Holds a msg string, an int ruleId and a batchNo string, and serves as the nested data object of
 * IMSettingResult. It converts between the same four forms as IMSettingResult: a tag-prefixed
 * Parcel layout ending in -1, an Unarchiver stream read by the same tags, a DPObject and JSON
 * through Gson.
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

public class IMSettingResultData implements Parcelable, Decoding {
    public static final DecodingFactory<IMSettingResultData> DECODER = new DecodingFactory<IMSettingResultData>() {
        public IMSettingResultData[] createArray(int i) {
            return new IMSettingResultData[i];
        }

        // createInstance yields an object only for 26334 and null for any other value.
        public IMSettingResultData createInstance(int i) {
            return i == 26334 ? new IMSettingResultData() : null;
        }
    };
    public static final Creator<IMSettingResultData> CREATOR = new Creator<IMSettingResultData>() {
        public IMSettingResultData createFromParcel(Parcel parcel) {
            return new IMSettingResultData(parcel);
        }

        public IMSettingResultData[] newArray(int i) {
            return new IMSettingResultData[i];
        }
    };
    @SerializedName("msg")
    public String msg;
    @SerializedName("ruleId")
    public int ruleId;
    @SerializedName("batchNo")
    public String batchNo;

    /**
     * Reads tag/value pairs until -1. Tag 5794 sets batchNo, 6172 sets ruleId and 42880 sets msg;
     * absent tags leave the field null or 0.
     */
    private IMSettingResultData(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i != -1) {
                switch (i) {
                    case 5794:
                        batchNo =  in.readString();
                        break;
                    case 6172:
                        ruleId =  in.readInt();
                        break;
                    case 42880:
                        msg =  in.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }

    public IMSettingResultData() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes batchNo, ruleId and msg, each behind its tag, and ends with -1. For example, ruleId =
     * 7 appears as the ints 6172, 7 right after the batchNo pair.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(5794);
        out.writeString(this.batchNo);
        out.writeInt(6172);
        out.writeInt(this.ruleId);
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(-1);
    }

    /**
     * Ends at the first tag that is zero or less. Known tags set their fields, and unknown ones go
     * to skipAnyObject.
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
                case 5794:
                    this.batchNo = decoder.readString();
                    break;
                case 6172:
                    this.ruleId = decoder.readInt();
                    break;
                case 42880:
                    this.msg = decoder.readString();
                    break;
            }
        }
    }

    /**
     * Null or empty input returns null. Otherwise the output has the same length, with null
     * elements left null.
     */
    public static DPObject[] toDPObjectArray(IMSettingResultData[] array) {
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
        return new DPObject("IMSettingResultData").edit().putString("batchNo", this.batchNo).putInt("ruleId", this.ruleId).putString("msg", this.msg).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
