/*
 * Represents an update result: the inherited present flag, code and message, plus an array of
 * MerchantInfoDetailDo entries and a version number. On the archive path the array is decoded with
 * MerchantInfoDetailDo.ARCHIVE_CREATOR. On the Parcel path it is written and rebuilt with
 * Android's typed-array calls and MerchantInfoDetailDo.CREATOR, so each element goes through that
 * class's own writeToParcel and Parcel constructor. decode, writeToParcel and the Parcel
 * constructor share the same keys, and -1 ends a parceled record.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantInfoUpdateDo extends MerchantResultDo {

    public static final DecodingFactory<MerchantInfoUpdateDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantInfoUpdateDo>() {

        @Override
        public MerchantInfoUpdateDo[] createArray(int size) {
            return new MerchantInfoUpdateDo[size];
        }

        @Override
        public MerchantInfoUpdateDo createInstance(int type) {
            // Type 11296 gives a present instance and any other type one with present false; both
            // start with an empty detail array and version 0.
            return type == 11296 ? new MerchantInfoUpdateDo() : new MerchantInfoUpdateDo(false);
        }

    };

    public static final Parcelable.Creator<MerchantInfoUpdateDo> CREATOR = new Parcelable.Creator<MerchantInfoUpdateDo>() {

        @Override
        public MerchantInfoUpdateDo createFromParcel(Parcel source) {
            return new MerchantInfoUpdateDo(source);
        }

        @Override
        public MerchantInfoUpdateDo[] newArray(int size) {
            return new MerchantInfoUpdateDo[size];
        }

    };

    @SerializedName("infoDetails")
    public MerchantInfoDetailDo[] infoDetails;

    @SerializedName("version")
    public int version;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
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
                case 34601:
                    // Replaces the whole array; decoded entries are not merged with existing ones.
                    this.infoDetails = decoder.readArray(MerchantInfoDetailDo.ARCHIVE_CREATOR);
                    break;
                case 52373:
                    this.version = decoder.readInt();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(8749);
        dest.writeInt(this.code);
        dest.writeInt(12128);
        dest.writeString(this.message);
        dest.writeInt(34601);
        // writeTypedArray writes the length (-1 for a null array) and then each element through
        // its writeToParcel, so a null infoDetails comes back from createTypedArray as null.
        dest.writeTypedArray(this.infoDetails, flags);
        dest.writeInt(52373);
        dest.writeInt(this.version);
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private MerchantInfoUpdateDo(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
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
                case 34601:
                    this.infoDetails = in.createTypedArray(MerchantInfoDetailDo.CREATOR);
                    break;
                case 52373:
                    this.version = in.readInt();
                    break;
            }
        }
    }

    @Override
    public String toJson() {
        // The Gson output includes the inherited fields and every nested detail entry.
        return new Gson().toJson(this);
    }

    public MerchantInfoUpdateDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        // A zero-length array rather than null, so callers can iterate over it before anything is
        // decoded.
        this.infoDetails = new MerchantInfoDetailDo[0];
        this.version = 0;
    }

    public MerchantInfoUpdateDo(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.infoDetails = new MerchantInfoDetailDo[0];
        this.version = 0;
    }

}
