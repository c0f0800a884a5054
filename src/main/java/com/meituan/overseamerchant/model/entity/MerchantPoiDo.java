/*
 * Holds an int poiId, a poiName and a presence flag, and converts them between archive, Parcel,
 * DPObject and JSON forms. decode reads tagged members from an Unarchiver. writeToParcel and the
 * private Parcel constructor form a matching pair that shares the same tags and the -1 end marker.
 * toDPObject and toDPObjectArray build DPObjects for a single POI or an array of them.
 */
package com.meituan.overseamerchant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantPoiDo implements Parcelable, Decoding {
    @SerializedName("poiId")
    public int poiId;

    @SerializedName("poiName")
    public String poiName;

    @SerializedName("isPresent")
    public boolean isPresent;


    public static final DecodingFactory<MerchantPoiDo> DECODER = new DecodingFactory<MerchantPoiDo>() {
        @Override
        public MerchantPoiDo[] createArray(int size) {
            return new MerchantPoiDo[size];
        }

        @Override
        public MerchantPoiDo createInstance(int type) {
            // Type 2362 yields a present instance. Any other type yields one with isPresent false
            // and the same empty defaults.
            if (type == 2362) {
                return new MerchantPoiDo();
            }
            return new MerchantPoiDo(false);
        }
    };

    public static final Creator<MerchantPoiDo> CREATOR =  new Parcelable.Creator<MerchantPoiDo>() {
        @Override
        public MerchantPoiDo createFromParcel(Parcel source) {
            return new MerchantPoiDo(source);
        }

        @Override
        public MerchantPoiDo[] newArray(int size) {
            return new MerchantPoiDo[size];
        }
    };

    /**
     * Reads until readMemberHash16 returns zero or less. A missing tag keeps the constructor
     * default: "" for poiName and 0 for poiId. skipAnyObject steps over values with unknown tags
     * so that the next tag is read correctly.
     */
    public void decode(Unarchiver decoder) throws ArchiveException {
        int n;
        while ((n = decoder.readMemberHash16()) > 0) {
            switch (n) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 18588:
                    this.poiName = decoder.readString();
                    break;
                case 25726:
                    this.poiId = decoder.readInt();
                    break;
                default:
                    decoder.skipAnyObject();
            }
        }
    }

    /**
     * Writes tag then value for each field, with the boolean as 1 or 0. The final -1 is what ends
     * the Parcel constructor's loop.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);

        parcel.writeInt(18588);
        parcel.writeString(this.poiName);

        parcel.writeInt(25726);
        parcel.writeInt(this.poiId);

        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Present, with poiName "" and poiId 0.
     */
    public MerchantPoiDo() {
        this.isPresent = true;
        this.poiName = "";
        this.poiId = 0;
    }

    public MerchantPoiDo(boolean isPresent) {
        this.isPresent = isPresent;
        this.poiName = "";
        this.poiId = 0;
    }

    // the init depth is not used by this model
    public MerchantPoiDo(boolean isPresent, int _babelInitDepth) {
        this.isPresent = isPresent;
        this.poiName = "";
        this.poiId = 0;
    }

    /**
     * Gson serializes poiId, poiName and isPresent under their SerializedName keys and skips the
     * static DECODER and CREATOR.
     */
    public String toJson() {
        String json = null;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Accepts tagged values in any order until -1. Fields are not defaulted here, so a missing
     * poiName stays null.
     */
    private MerchantPoiDo(Parcel in) {
        while (true) {
            int n;
            switch (n = in.readInt()) {
                case -1:
                    return;
                case 2633:
                    this.isPresent = in.readInt() == 1;
                    break;
                case 18588:
                    this.poiName = in.readString();
                    break;
                case 25726:
                    this.poiId = in.readInt();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each non-null element becomes its DPObject, and a null element stays null at its index. A
     * null or empty input returns null instead of an empty array.
     */
    public static DPObject[] toDPObjectArray(MerchantPoiDo[] array) {
        if (array != null && array.length > 0) {
            DPObject[] result = new DPObject[array.length];
            for (int i = 0, len = array.length; i < len; i++) {
                if (array[i] != null) {
                    result[i] = array[i].toDPObject();
                } else {
                    result[i] = null;
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * The DPObject keys IsPresent, PoiName and PoiId are capitalized and are not the JSON names.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("MerchantPoiDo")
                .edit()
                .putBoolean("IsPresent", this.isPresent)
                .putString("PoiName", this.poiName)
                .putInt("PoiId", this.poiId);
        return builder.generate();
    }
}
