/*
 * Wraps a single array of ImChatIconDO and converts it between Parcel, Unarchiver, DPObject and
 * JSON forms. Each conversion hands the elements to ImChatIconDO: its CREATOR for Parcels, its
 * DECODER for archives and its toDPObjectArray for DPObjects. The Parcel form is the tag 22252,
 * then the typed array, then -1.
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

public class IMChatUnitDO implements Parcelable, Decoding {
    public static final DecodingFactory<IMChatUnitDO> DECODER = new DecodingFactory<IMChatUnitDO>() {
        public IMChatUnitDO[] createArray(int i) {
            return new IMChatUnitDO[i];
        }

        // Yields a new instance only for the value 59308; any other value gives null.
        public IMChatUnitDO createInstance(int i) {
            return i == 59308 ? new IMChatUnitDO() : null;
        }
    };
    public static final Creator<IMChatUnitDO> CREATOR = new Creator<IMChatUnitDO>() {
        public IMChatUnitDO createFromParcel(Parcel parcel) {
            return new IMChatUnitDO(parcel);
        }

        public IMChatUnitDO[] newArray(int i) {
            return new IMChatUnitDO[i];
        }
    };
    @SerializedName("icons")
    public ImChatIconDO[] icons;

    /**
     * Reads tags until -1; tag 22252 rebuilds the array through ImChatIconDO.CREATOR.
     */
    private IMChatUnitDO(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i != -1) {
                switch (i) {
                    case 22252:
                        icons = in.createTypedArray(ImChatIconDO.CREATOR);
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public IMChatUnitDO() {

    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedArray accepts a null array, and createTypedArray in the constructor then returns
     * null, so a null icons field keeps its value through the round trip.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(22252);
        out.writeTypedArray(this.icons, flags);
        out.writeInt(-1);
    }

    /**
     * A tag of zero or less ends decoding. Tag 22252 reads the array with ImChatIconDO.DECODER,
     * and any other tag is passed to skipAnyObject.
     */
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while (true) {
            int i = decoder.readMemberHash16();
            if (i > 0) {
                switch (i) {
                    case 22252:
                        this.icons = decoder.readArray(ImChatIconDO.DECODER);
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
     * A null or empty input returns null. Otherwise the output has the input's length, with null
     * elements kept as null at their index.
     */
    public static DPObject[] toDPObjectArray(IMChatUnitDO[] array) {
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
     * ImChatIconDO.toDPObjectArray turns a null or empty icons array into null, and that null is
     * what gets stored under the icons key.
     */
    public DPObject toDPObject() {
        return new DPObject("IMChatUnitDO").edit().putArray("icons", ImChatIconDO.toDPObjectArray(this.icons)).generate();
    }

    public String toJson() {
        return new Gson().toJson((Object) this);
    }
}
