/*
 * Holds a review category with its id, name and count. It is decoded from the archive format or
 * passed through a Parcel. decode and the private Parcel constructor both loop over int tags and
 * switch on them. writeToParcel emits the four fields as tag/value pairs, ending with -1, and the
 * tag constants must match across all three methods.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ReviewType implements Parcelable, Decoding {

    @SerializedName("typeId")
    public int typeId;
    @SerializedName("isPresent")
    public boolean present;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("typeCount")
    public int typeCount;

    public static final DecodingFactory<ReviewType> ARCHIVE_CREATOR = new DecodingFactory<ReviewType>() {
        @Override
        public ReviewType[] createArray(int size) {
            return new ReviewType[size];
        }

        @Override
        public ReviewType createInstance(int type) {
            // Only this one type constant yields present=true; any other value creates an instance
            // with present=false.
            return type == 0x006f1f ? new ReviewType() : new ReviewType(false);
        }
    };

    /**
     * Empty name and zero counts mean a fresh instance has no null field before decode runs.
     */
    public ReviewType() {
        this.present = true;
        this.typeCount = 0;
        this.typeName = "";
        this.typeId = 0;
    }

    public ReviewType(boolean isPresent) {
        this.present = isPresent;
        this.typeCount = 0;
        this.typeName = "";
        this.typeId = 0;
    }

    /**
     * Reads until decoder.readMemberHash16() returns zero or less. Absent tags leave constructor defaults, and
     * repeated tags keep the last value.
     */
    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {

        while (true) {
            int i = decoder.readMemberHash16();
            // A tag of zero or less ends decoding, so fields not reached keep the constructor
            // defaults.
            if (i <= 0) break;
            switch (i) {
                default:
                    decoder.skipAnyObject();
                    break;
                case 0x000a49:
                    this.present = decoder.readBoolean();
                    break;
                case 0x00f10f:
                    this.typeCount = decoder.readInt();
                    break;
                case 0x006e82:
                    this.typeName = decoder.readString();
                    break;
                case 0x000821:
                    this.typeId = decoder.readInt();
                    break;

            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Each field is written as an int tag followed by its value. present becomes 1 or 0, so
        // false writes 0, and the Parcel constructor reads 0 == 1 as false.
        out.writeInt(0x000a49);
        out.writeInt(present ? 1 : 0);

        out.writeInt(0x00f10f);
        out.writeInt(typeCount);

        out.writeInt(0x006e82);
        out.writeString(typeName);

        out.writeInt(0x000821);
        out.writeInt(typeId);

        // The -1 end marker is what the Parcel constructor waits for, so it must be written after
        // every field.
        out.writeInt(-1);
    }

    public static final Creator<ReviewType> CREATOR = new Creator<ReviewType>() {
        @Override
        public ReviewType createFromParcel(Parcel source) {
            return new ReviewType(source);
        }

        @Override
        public ReviewType[] newArray(int size) {
            return new ReviewType[size];
        }
    };

    // Reads tag/value pairs until the -1 end marker; unknown tags are skipped.
    private ReviewType(Parcel in) {
        // Nothing is preset here, so a field whose tag is missing stays null, 0 or false, not the
        // "" and 0 the public constructors give.
        while (true) {
            int i = in.readInt();
            if (i == -1) break;
            switch (i) {
                default:
                    break;
                case 0x000a49:
                    this.present = in.readInt() == 1;
                    break;
                case 0x00f10f:
                    this.typeCount = in.readInt();
                    break;
                case 0x006e82:
                    this.typeName = in.readString();
                    break;
                case 0x000821:
                    this.typeId = in.readInt();
                    break;

            }
        }
    }

}
