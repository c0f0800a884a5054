/*
 * Holds one entry made of an int infoId, a title and a presence flag. It converts the entry
 * between archive, Parcel, DPObject and JSON forms. MerchantInfoUpdateDo uses DECODER, CREATOR and
 * toDPObjectArray from here to handle its infoDetails array. Field tags must stay the same in
 * decode, writeToParcel and the Parcel constructor.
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

public class MerchantInfoDetailDo implements Parcelable, Decoding {
    @SerializedName("infoId")
    public int infoId;

    @SerializedName("title")
    public String title;

    @SerializedName("isPresent")
    public boolean isPresent;


    /**
     * MerchantInfoUpdateDo.decode passes this factory to readArray. Type 5640 yields a present
     * entry, and any other type yields one with isPresent false.
     */
    public static final DecodingFactory<MerchantInfoDetailDo> DECODER = new DecodingFactory<MerchantInfoDetailDo>() {
        @Override
        public MerchantInfoDetailDo[] createArray(int size) {
            return new MerchantInfoDetailDo[size];
        }

        @Override
        public MerchantInfoDetailDo createInstance(int type) {
            if (type == 5640) {
                return new MerchantInfoDetailDo();
            }
            return new MerchantInfoDetailDo(false);
        }
    };

    public static final Creator<MerchantInfoDetailDo> CREATOR =  new Parcelable.Creator<MerchantInfoDetailDo>() {
        @Override
        public MerchantInfoDetailDo createFromParcel(Parcel source) {
            return new MerchantInfoDetailDo(source);
        }

        @Override
        public MerchantInfoDetailDo[] newArray(int size) {
            return new MerchantInfoDetailDo[size];
        }
    };

    /**
     * Stops when readMemberHash16 returns zero or less. A missing tag leaves the constructor
     * default: "" for title and 0 for infoId. Unknown tags are skipped with skipAnyObject so that
     * reading resumes on the next tag.
     */
    public void decode(Unarchiver decoder) throws ArchiveException {
        int n;
        while ((n = decoder.readMemberHash16()) > 0) {
            switch (n) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 25670:
                    this.infoId = decoder.readInt();
                    break;

                case 14057:
                    this.title = decoder.readString();
                    break;

                default:
                    decoder.skipAnyObject();
            }
        }
    }

    /**
     * Writes tag/value pairs, with the boolean as 1 or 0, and ends with -1 so the Parcel
     * constructor knows where this element stops. That matters when the element sits inside a
     * typed array written by MerchantInfoUpdateDo.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);

        parcel.writeInt(25670);
        parcel.writeInt(this.infoId);

        parcel.writeInt(14057);
        parcel.writeString(this.title);

        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Present, with an empty title and id 0.
     */
    public MerchantInfoDetailDo() {
        this.isPresent = true;
        this.title = "";
        this.infoId = 0;
    }

    public MerchantInfoDetailDo(boolean isPresent) {
        this.isPresent = isPresent;
        this.title = "";
        this.infoId = 0;
    }

    // the init depth is not used by this model
    public MerchantInfoDetailDo(boolean isPresent, int _babelInitDepth) {
        this.isPresent = isPresent;
        this.title = "";
        this.infoId = 0;
    }

    /**
     * Serializes the three instance fields under their SerializedName keys. Gson skips the static
     * factories.
     */
    public String toJson() {
        String json = null;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Reads pairs in any order until -1. Because nothing is defaulted first, a missing title tag
     * leaves title null, not "".
     */
    private MerchantInfoDetailDo(Parcel in) {
        while (true) {
            int n;
            switch (n = in.readInt()) {
                case -1:
                    return;
                case 2633:
                    this.isPresent = in.readInt() == 1;
                    break;
                case 25670:
                    this.infoId = in.readInt();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nulls keep their index, so {a, null} becomes {a.toDPObject(), null}. A null or zero-length
     * input returns null.
     */
    public static DPObject[] toDPObjectArray(MerchantInfoDetailDo[] array) {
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
     * Uses the keys IsPresent, Title and InfoId, which are separate from the JSON names and the
     * archive tags.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("MerchantInfoDetailDo")
                .edit()
                .putBoolean("IsPresent", this.isPresent)
                .putString("Title", this.title)
                .putInt("InfoId", this.infoId);
        return builder.generate();
    }
}
