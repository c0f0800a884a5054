/*
 * Holds a merchant info item (title, content, publish time) plus the present flag, code and
 * message inherited from MerchantResultDo. It can be read from the archive decoder or an Android
 * Parcel and written to a Parcel or to JSON. decode and the private Parcel constructor walk
 * key-then-value pairs until an end marker and assign fields by key, so both accept fields in any
 * order. writeToParcel emits all six keys with their values, followed by -1. Each key, such as
 * 14057 for title, appears in decode, writeToParcel and the Parcel constructor, and all three must
 * change together.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantInfoContentDo extends MerchantResultDo {
    public static final DecodingFactory<MerchantInfoContentDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantInfoContentDo>() {
        @Override
        public MerchantInfoContentDo[] createArray(int size) {
            return new MerchantInfoContentDo[size];
        }

        @Override
        public MerchantInfoContentDo createInstance(int type) {
            // Type 5572 gives a present instance; any other type gives present false; both start
            // with empty strings and code 0.
            return (type == 5572) ? new MerchantInfoContentDo() : new MerchantInfoContentDo(false);
        }
    };
    public static final Creator<MerchantInfoContentDo> CREATOR = new Creator<MerchantInfoContentDo>() {
        @Override
        public MerchantInfoContentDo createFromParcel(Parcel parcel) {
            return new MerchantInfoContentDo(parcel);
        }

        @Override
        public MerchantInfoContentDo[] newArray(int size) {
            return new MerchantInfoContentDo[size];
        }
    };

    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("publishTime")
    public String publishTime;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            // A key of zero or less ends the loop; returning here finishes decode the same way
            // break does in the sibling classes.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                return;
            }
            switch (key) {
                case 2633:
                    this.present = decoder.readBoolean();
                    break;
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 12128:
                    this.message = decoder.readString();
                    break;
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 22454:
                    this.content = decoder.readString();
                    break;
                case 53914:
                    this.publishTime = decoder.readString();
                    break;
                default:
                    // Skipping the value of an unrecognised key keeps the next readMemberHash16
                    // positioned on a key.
                    decoder.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(2633);
        p.writeInt(this.present ? 1 : 0);
        p.writeInt(8749);
        p.writeInt(this.code);
        p.writeInt(12128);
        p.writeString(this.message);
        p.writeInt(14057);
        p.writeString(this.title);
        p.writeInt(22454);
        p.writeString(this.content);
        p.writeInt(53914);
        p.writeString(this.publishTime);
        // The closing -1 is what stops the Parcel constructor's loop.
        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each key is followed by a value of the type writeToParcel used for it: int for 2633 (1 means
     * true) and for 8749, string for the other four.
     */
    private MerchantInfoContentDo(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                return;
            }
            switch (key) {
                case 2633:
                    this.present = in.readInt() == 1;
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 12128:
                    this.message = in.readString();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 22454:
                    this.content = in.readString();
                    break;
                case 53914:
                    this.publishTime = in.readString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String toJson() {
        // Gson writes this object's fields, inherited ones included, under their @SerializedName
        // names; a new Gson is built on each call.
        return new Gson().toJson(this);
    }

    /**
     * Sets every string to "" and code to 0, so a fresh instance has no null fields.
     */
    public MerchantInfoContentDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.title = "";
        this.content = "";
        this.publishTime = "";
    }

    public MerchantInfoContentDo(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.title = "";
        this.content = "";
        this.publishTime = "";
    }
}
