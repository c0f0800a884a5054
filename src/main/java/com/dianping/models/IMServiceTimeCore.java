/*
 * Holds three arrays of IMTimeData, named specialday, holiday and weekday, and converts them
 * between Parcel, Unarchiver, DPObject and JSON forms. IMTimeData handles the elements: its
 * CREATOR for Parcels, its DECODER for archives and its toDPObjectArray for DPObjects.
 * IMServiceTime nests one of these objects and delegates its Parcel, archive and DPObject
 * conversions here.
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

public class IMServiceTimeCore implements Parcelable, Decoding {
    public static final DecodingFactory<IMServiceTimeCore> DECODER = new DecodingFactory<IMServiceTimeCore>() {
        public IMServiceTimeCore[] createArray(int i) {
            return new IMServiceTimeCore[i];
        }

        // Only 56190 yields a new instance; every other value yields null.
        public IMServiceTimeCore createInstance(int i) {
            return i == 56190 ? new IMServiceTimeCore() : null;
        }
    };
    public static final Creator<IMServiceTimeCore> CREATOR = new Creator<IMServiceTimeCore>() {
        public IMServiceTimeCore createFromParcel(Parcel parcel) {
            return new IMServiceTimeCore(parcel);
        }

        public IMServiceTimeCore[] newArray(int i) {
            return new IMServiceTimeCore[i];
        }
    };
    @SerializedName("specialday")
    public IMTimeData[] specialday;
    @SerializedName("holiday")
    public IMTimeData[] holiday;
    @SerializedName("weekday")
    public IMTimeData[] weekday;

    /**
     * Loops over tags until -1 and rebuilds whichever arrays appear. An array whose tag is missing
     * stays null.
     */
    private IMServiceTimeCore(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i != -1) {
                switch (i) {
                    case 9736:
                        weekday = in.createTypedArray(IMTimeData.CREATOR);
                        break;
                    case 26957:
                        holiday = in.createTypedArray(IMTimeData.CREATOR);
                        break;
                    case 39111:
                        specialday = in.createTypedArray(IMTimeData.CREATOR);
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public IMServiceTimeCore() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the arrays in the order specialday, holiday, weekday, each behind its tag. The
     * constructor and decode both dispatch on the tag, so this order can change as long as each
     * tag stays paired with its field. A null array is written as null and read back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(39111);
        out.writeTypedArray(this.specialday, flags);
        out.writeInt(26957);
        out.writeTypedArray(this.holiday, flags);
        out.writeInt(9736);
        out.writeTypedArray(this.weekday, flags);
        out.writeInt(-1);
    }

    /**
     * A tag of zero or less ends the object. Each of the three known tags reads an array through
     * IMTimeData.DECODER, and any other tag is handed to skipAnyObject.
     */
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while (true) {
            int i = decoder.readMemberHash16();
            if (i > 0) {
                switch (i) {
                    case 9736:
                        this.weekday = decoder.readArray(IMTimeData.DECODER);
                        break;
                    case 26957:
                        this.holiday = decoder.readArray(IMTimeData.DECODER);
                        break;
                    case 39111:
                        this.specialday = decoder.readArray(IMTimeData.DECODER);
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
     * Input that is null or has length 0 returns null. Otherwise element i maps to dpArray[i], and
     * null elements are kept as null.
     */
    public static DPObject[] toDPObjectArray(IMServiceTimeCore[] array) {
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
     * Each array goes through IMTimeData.toDPObjectArray, so a null or empty array is stored as
     * null under its key.
     */
    public DPObject toDPObject() {
        return new DPObject("IMServiceTimeCore").edit().putArray("specialday", IMTimeData.toDPObjectArray(this.specialday)).putArray("holiday", IMTimeData.toDPObjectArray(this.holiday)).putArray("weekday", IMTimeData.toDPObjectArray(this.weekday)).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
