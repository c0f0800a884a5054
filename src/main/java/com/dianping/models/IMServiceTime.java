/*
 * Pairs an int code with an IMServiceTimeCore object and converts the pair between Parcel,
 * Unarchiver, DPObject and JSON forms. The nested object is handled by IMServiceTimeCore itself:
 * writeParcelable and readParcelable for Parcels, its DECODER for archives and its toDPObject for
 * DPObjects. The Parcel and archive forms mark the fields with the same int tags, 61316 for data
 * and 44483 for code.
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

public class IMServiceTime implements Parcelable, Decoding {
    public static final DecodingFactory<IMServiceTime> DECODER = new DecodingFactory<IMServiceTime>() {
        public IMServiceTime[] createArray(int i) {
            return new IMServiceTime[i];
        }

        // Creates an instance only for 12058 and returns null for any other value.
        public IMServiceTime createInstance(int i) {
            return i == 12058 ? new IMServiceTime() : null;
        }
    };
    public static final Creator<IMServiceTime> CREATOR = new Creator<IMServiceTime>() {
        public IMServiceTime createFromParcel(Parcel parcel) {
            return new IMServiceTime(parcel);
        }

        public IMServiceTime[] newArray(int i) {
            return new IMServiceTime[i];
        }
    };
    @SerializedName("data")
    public IMServiceTimeCore data;
    @SerializedName("code")
    public int code;

    /**
     * Reads tag/value pairs until -1. The nested object is loaded through readParcelable with a
     * SingleClassLoader for IMServiceTimeCore, and code stays 0 if its tag is absent.
     */
    private IMServiceTime(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i != -1) {
                switch (i) {
                    case 44483:
                        code = in.readInt();
                        break;
                    case 61316:
                        data = in.readParcelable(new SingleClassLoader(IMServiceTimeCore.class));
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public IMServiceTime() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes data before code. The constructor accepts either order because it dispatches on the
     * tag. A null data is written as null by writeParcelable and read back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(61316);
        out.writeParcelable(this.data, flags);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(-1);
    }

    /**
     * Stops at the first tag that is zero or less. Tag 61316 decodes the nested object through
     * IMServiceTimeCore.DECODER, and unknown tags are passed to skipAnyObject.
     */
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while (true) {
            int i = decoder.readMemberHash16();
            if (i > 0) {
                switch (i) {
                    case 44483:
                        this.code = decoder.readInt();
                        break;
                    case 61316:
                        this.data = decoder.readObject(IMServiceTimeCore.DECODER);
                        break;
                    default:
                        decoder.skipAnyObject();
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Null or empty input gives null rather than an empty array. Each non-null element is
     * converted in place, so the output has the same length as the input.
     */
    public static DPObject[] toDPObjectArray(IMServiceTime[] array) {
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
     * When data is null, a null object is stored under the data key instead of calling toDPObject
     * on it.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("IMServiceTime").edit();
        IMServiceTimeCore iMServiceTimeCore = this.data;
        return builder.putObject("data", iMServiceTimeCore == null ? null : iMServiceTimeCore.toDPObject()).putInt("code", this.code).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
