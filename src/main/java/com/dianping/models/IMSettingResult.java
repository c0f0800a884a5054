/*
 * Carries an int code, an errorMsg string and a nested IMSettingResultData, and converts them
 * between Parcel, Unarchiver, DPObject and JSON forms. The nested object is handled by
 * IMSettingResultData: readParcelable and writeParcelable for Parcels, its DECODER for archives
 * and its toDPObject for DPObjects. The code and data tags, 44483 and 61316, are the same values
 * IMServiceTime uses for its own code and data fields.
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

public class IMSettingResult implements Parcelable, Decoding {
    public static final DecodingFactory<IMSettingResult> DECODER = new DecodingFactory<IMSettingResult>() {
        public IMSettingResult[] createArray(int i) {
            return new IMSettingResult[i];
        }

        // Returns a new object only for 34094 and null for anything else.
        public IMSettingResult createInstance(int i) {
            return i == 34094 ? new IMSettingResult() : null;
        }
    };
    public static final Creator<IMSettingResult> CREATOR = new Creator<IMSettingResult>() {
        public IMSettingResult createFromParcel(Parcel parcel) {
            return new IMSettingResult(parcel);
        }

        public IMSettingResult[] newArray(int i) {
            return new IMSettingResult[i];
        }
    };
    @SerializedName("data")
    public IMSettingResultData data;
    @SerializedName("code")
    public int code;
    @SerializedName("errorMsg")
    public String errorMsg;

    /**
     * Reads tags until -1. Tag 37743 fills errorMsg, 44483 fills code, and 61316 loads the nested
     * object with a SingleClassLoader for IMSettingResultData and casts it.
     */
    private IMSettingResult(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i != -1) {
                switch (i) {
                    case 37743:
                        errorMsg =  in.readString();
                        break;
                    case 44483:
                        code =  in.readInt();
                        break;
                    case 61316:
                        data =  (IMSettingResultData) in.readParcelable(new SingleClassLoader(IMSettingResultData.class));
                        break;
                }
            } else {
                return;
            }
        }
    }

    public IMSettingResult() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order errorMsg, data, code, then the -1 terminator. The constructor
     * reads by tag, so this order can change, but every tag written here needs a matching case
     * there.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(37743);
        out.writeString(this.errorMsg);
        out.writeInt(61316);
        out.writeParcelable(this.data, flags);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(-1);
    }

    /**
     * Decoding stops when readMemberHash16 returns zero or less. The three known tags set their
     * fields, and any other tag is passed to skipAnyObject.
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
                case 37743:
                    this.errorMsg = decoder.readString();
                    break;
                case 44483:
                    this.code = decoder.readInt();
                    break;
                case 61316:
                    this.data = decoder.readObject(IMSettingResultData.DECODER);
                    break;
            }
        }
    }

    /**
     * Returns null for a null or empty array. Null elements stay null; the others become their
     * DPObject at the same index.
     */
    public static DPObject[] toDPObjectArray(IMSettingResult[] array) {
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

    /**
     * Puts errorMsg first, then data as a nested DPObject, or null when data is null, then code.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("IMSettingResult").edit().putString("errorMsg", this.errorMsg);
        IMSettingResultData iMSettingResultData = this.data;
        return builder.putObject("data", iMSettingResultData == null ? null : iMSettingResultData.toDPObject()).putInt("code", this.code).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
