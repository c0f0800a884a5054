/*
 * Carries one item's presence flag, title and numeric id, and serves as the element type of the
 * spuDetails array in MerchantVerifyHistoryDo. Through the archive Decoding contract, DECODER
 * creates an instance and decode fills it. Through Parcelable, CREATOR feeds the private
 * constructor, which reads the key/value pairs that writeToParcel wrote, up to -1. Conversions to
 * DPObject and JSON are also provided.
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

public class SpuDetailDo
        implements Parcelable, Decoding {
    public static final DecodingFactory<SpuDetailDo> DECODER = new DecodingFactory<SpuDetailDo>() {

        public SpuDetailDo[] createArray(int size) {

            return (new SpuDetailDo[size]);

        }


        public SpuDetailDo createInstance(int type) {

            // Type 51673 gives a present instance, and any other type gives isPresent false. Both
            // start with an empty title and id 0.
            return (type == 51673 ? new SpuDetailDo() : new SpuDetailDo(false));

        }

    };
    public static final Parcelable.Creator<SpuDetailDo> CREATOR = new Parcelable.Creator<SpuDetailDo>() {

        public SpuDetailDo createFromParcel(Parcel source) {
            return new SpuDetailDo(source);
        }


        public SpuDetailDo[] newArray(int size) {
            return new SpuDetailDo[size];
        }

    };
    @SerializedName("isPresent")
    public boolean isPresent;
    @SerializedName("spuTitle")
    public String spuTitle;
    @SerializedName("spuId")
    public int spuId;

    public void decode(Unarchiver decoder)
            throws ArchiveException {
        while (true) {

            // Stops at the first non-positive key and skips the values of keys it does not know.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 13459:
                    spuTitle = decoder.readString();
                    break;
                case 2633:
                    isPresent = decoder.readBoolean();
                    break;
                case 19477:
                    spuId = decoder.readInt();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;

            }
        }

    }

    public void writeToParcel(Parcel out, int flags) {

        // Each value follows its key, and -1 closes the record. This matters when many records sit
        // back to back inside a typed array.
        out.writeInt(2633);
        out.writeInt(isPresent ? 1 : 0);
        out.writeInt(13459);
        out.writeString(spuTitle);
        out.writeInt(19477);
        out.writeInt(spuId);
        out.writeInt(-1);

    }

    public int describeContents() {

        return 0;

    }


    /**
     * Sets no defaults, so a parcel that lacks the title key leaves spuTitle null rather than
     * empty.
     */
    private SpuDetailDo(Parcel in) {

        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }
            switch (key) {
                case 13459:
                    spuTitle = in.readString();
                    break;
                case 2633:
                    isPresent = in.readInt() == 1;
                    break;
                case 19477:
                    spuId = in.readInt();
                    break;
                default:
                    continue;
            }
        }

    }


    public static DPObject[] toDPObjectArray(SpuDetailDo[] array) {


        DPObject[] dpoArray = null;
        // MerchantVerifyHistoryDo.toDPObject calls this for its spuDetails. A null or empty array
        // gives null, and null elements stay null.
        if ((array != null) && (array.length > 0)) {

            dpoArray = new DPObject[array.length];
            int length = array.length;
            for (int i = 0; i < length; i++) {

                if (array[i] != null) {

                    dpoArray[i] = array[i].toDPObject();

                } else {

                    dpoArray[i] = null;

                }

            }

        }

        return (dpoArray);

    }


    public DPObject toDPObject() {


        // The field names here are capitalised, unlike the JSON names in the annotations.
        return (new DPObject("SpuDetailDo").edit().putBoolean("IsPresent", this.isPresent)
                .putString("SpuTitle", this.spuTitle)
                .putInt("SpuId", this.spuId)
                .generate());

    }

    public String toJson() {

        // Gson uses the SerializedName values isPresent, spuTitle and spuId as keys.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return (json);

    }


    /**
     * DECODER uses this for type 51673, before decode overwrites any fields found in the stream.
     */
    public SpuDetailDo() {

        this.isPresent = true;
        this.spuTitle = "";
        this.spuId = 0;

    }


    public SpuDetailDo(boolean isPresent) {

        this.isPresent = isPresent;
        this.spuTitle = "";
        this.spuId = 0;

    }


    /**
     * Ignores the int argument, so the result matches the one-argument constructor.
     */
    public SpuDetailDo(boolean isPresent, int unused) {

        this.isPresent = isPresent;
        this.spuTitle = "";
        this.spuId = 0;

    }

}
