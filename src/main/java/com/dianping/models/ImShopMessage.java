/*
 * Holds message, title, link and picture strings, an update-time string and an int unread count,
 * and converts them between JSON, the archive format, Android Parcels and DPObject. The Parcel
 * constructor and decode both dispatch on the numeric tag per field that writeToParcel writes. So
 * all three must stay in step when a field is added or retyped. DECODER and CREATOR are how the
 * archive and Parcel readers obtain instances.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImShopMessage implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<ImShopMessage> DECODER = new DecodingFactory<ImShopMessage>() {

        @Override
        public ImShopMessage[] createArray(int count) {
            return new ImShopMessage[count];
        }

        @Override
        public ImShopMessage createInstance(int type) {
            // Only type code 44546 yields an instance; other codes give null.
            return type == 44546 ? new ImShopMessage() : null;
        }
    };

    public static final Creator<ImShopMessage> CREATOR = new Creator<ImShopMessage>() {

        @Override
        public ImShopMessage createFromParcel(Parcel in) {
            return new ImShopMessage(in);
        }

        @Override
        public ImShopMessage[] newArray(int size) {
            return new ImShopMessage[size];
        }
    };
    @SerializedName("unReadNum")
    public int unReadNum;
    @SerializedName("skipUrl")
    public String skipUrl;
    @SerializedName("gaLabel")
    public String gaLabel;
    @SerializedName("title")
    public String title;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("message")
    public String message;

    public ImShopMessage() {
    }

    /**
     * Every tag here carries a string except 41999, which carries an int. Reading any value with
     * the wrong method would misalign every value after it.
     */
    private ImShopMessage(Parcel in) {
        // Each value is preceded by its field tag; -1 marks the end, unknown tags are ignored.
        reading:
        while (true) {
            int i = in.readInt();
            switch(i) {
                case 3012:
                    this.message = in.readString();
                    break;
                case 10872:
                    this.updateTime = in.readString();
                    break;
                case 11740:
                    this.picUrl = in.readString();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 18343:
                    this.gaLabel = in.readString();
                    break;
                case 30823:
                    this.skipUrl = in.readString();
                    break;
                case 41999:
                    this.unReadNum = in.readInt();
                    break;
                case -1:
                    break reading;
            }
        }
    }

    /**
     * Keeps positions: a null element gives a null slot, and a null or empty input returns null
     * instead of an empty array.
     */
    public static DPObject[] toDPObjectArray(ImShopMessage[] array) {
        if (array != null && array.length > 0) {
            DPObject[] objArray = new DPObject[array.length];
            int i = 0;

            for(int n = array.length; i < n; ++i) {
                if (array[i] != null) {
                    objArray[i] = array[i].toDPObject();
                } else {
                    objArray[i] = null;
                }
            }

            return objArray;
        } else {
            return null;
        }
    }

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while(true) {
            int i = decoder.readMemberHash16();
            // A tag of zero or less ends this object, leaving fields not yet seen unchanged.
            if (i <= 0) {
                return;
            }

            switch(i) {
                case 3012:
                    this.message = decoder.readString();
                    break;
                case 10872:
                    this.updateTime = decoder.readString();
                    break;
                case 11740:
                    this.picUrl = decoder.readString();
                    break;
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 18343:
                    this.gaLabel = decoder.readString();
                    break;
                case 30823:
                    this.skipUrl = decoder.readString();
                    break;
                case 41999:
                    this.unReadNum = decoder.readInt();
                    break;
                default:
                    // Members whose tags are not listed are skipped whole, so decoding continues
                    // at the next tag instead of misreading their values.
                    decoder.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPObject toDPObject() {
        // Keys are capitalised (UpdateTime, UnReadNum), so they differ from the JSON names and
        // must be used exactly as spelled here.
        return (new DPObject("ImShopMessage")).edit().putString("UpdateTime", this.updateTime).putString("Message", this.message).putInt("UnReadNum", this.unReadNum).putString("SkipUrl", this.skipUrl).putString("GaLabel", this.gaLabel).putString("Title", this.title).putString("PicUrl", this.picUrl).generate();
    }

    public String toJson() {
        // Fields go out under their SerializedName names; the static factories are not written,
        // since Gson ignores static fields by default.
        return (new Gson()).toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(10872);
        out.writeString(this.updateTime);
        out.writeInt(3012);
        out.writeString(this.message);
        out.writeInt(41999);
        out.writeInt(this.unReadNum);
        out.writeInt(30823);
        out.writeString(this.skipUrl);
        out.writeInt(18343);
        out.writeString(this.gaLabel);
        out.writeInt(14057);
        out.writeString(this.title);
        out.writeInt(11740);
        out.writeString(this.picUrl);
        out.writeInt(-1);
    }
}
