/*
 * Holds a result's status code, message and presence flag, and converts it three ways: to JSON
 * through Gson, to and from an Android Parcel, and from an Unarchiver stream. Both readers loop
 * over integer tags, assign the field that each known tag names, and stop at an end marker, so
 * fields may arrive in any order. The parcel writer emits tag-value pairs followed by -1, which is
 * the layout the private parcel constructor reads back. The subclasses in this package repeat the
 * same tags for code, message and presence, so their readers accept these inherited fields.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantResultDo implements Parcelable, Decoding {
    public static final Parcelable.Creator<MerchantResultDo> CREATOR = new Parcelable.Creator<MerchantResultDo>() {
        @Override
        public MerchantResultDo createFromParcel(Parcel parcel) {
            return new MerchantResultDo(parcel);
        }

        @Override
        public MerchantResultDo[] newArray(int i) {
            return new MerchantResultDo[i];
        }
    };
    /**
     * createInstance returns a present instance only when its argument equals 55434; any other
     * value gives an instance whose present flag is false.
     */
    public static final DecodingFactory<MerchantResultDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantResultDo>() {
        @Override
        public MerchantResultDo[] createArray(int i) {
            return new MerchantResultDo[i];
        }

        @Override
        public MerchantResultDo createInstance(int i) {
            return i == 55434 ? new MerchantResultDo() : new MerchantResultDo(false);
        }
    };

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String message;

    @SerializedName("isPresent")
    public boolean present;

    /**
     * Gson names the keys from the SerializedName annotations, so the output uses "msg" and
     * "isPresent" rather than the Java field names. Gson reflects on the runtime class, so a
     * subclass calling this also gets its own annotated fields in the JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both constructors start code at 0 and message as an empty string, and differ only in the
     * presence flag.
     */
    public MerchantResultDo(boolean present) {
        this.present = present;
        this.code = 0;
        this.message = "";
    }

    public MerchantResultDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
    }

    // Reads tagged fields until the -1 end marker.
    private MerchantResultDo(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Tag 2633 carries presence as an int, where only 1 means true; 8749 carries the
                // code and 12128 the message. Any other tag just moves on to the next int.
                if (readInt != 2633) {
                    if (readInt != 8749) {
                        if (readInt != 12128) {
                            continue;
                        } else {
                            this.message = parcel.readString();
                        }
                    } else {
                        this.code = parcel.readInt();
                    }
                } else {
                    this.present = parcel.readInt() == 1;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver archiveDecoder) throws ArchiveException {
        while (true) {
            // A tag of zero or below ends decoding. An unknown positive tag has its value consumed
            // by skipAnyObject, so the next read lands on a tag again.
            int tag = archiveDecoder.readMemberHash16();
            if (tag > 0) {
                if (tag != 2633) {
                    if (tag != 8749) {
                        if (tag != 12128) {
                            archiveDecoder.skipAnyObject();
                        } else {
                            this.message = archiveDecoder.readString();
                        }
                    } else {
                        this.code = archiveDecoder.readInt();
                    }
                } else {
                    this.present = archiveDecoder.readBoolean();
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each field is written as its tag followed by its value, and the output ends with -1. The
        // reader dispatches on tags, so the order here is free, but every tag must stay equal to
        // the one the parcel constructor checks.
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(8749);
        parcel.writeInt(this.code);
        parcel.writeInt(12128);
        parcel.writeString(this.message);
        parcel.writeInt(-1);
    }
}
