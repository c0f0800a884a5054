/*
 * Describes one info entry (present flag, title, numeric id), used as an element of
 * MerchantInfoUpdateDo's array. Both readers consume integer keys, each followed by its value, and
 * stop at an end marker, so field order does not matter. writeToParcel writes keys 2633, 14057 and
 * 25670 with their values and then -1.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantInfoDetailDo implements Parcelable, Decoding {

    public static final DecodingFactory<MerchantInfoDetailDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantInfoDetailDo>() {

        @Override
        public MerchantInfoDetailDo[] createArray(int size) {
            return new MerchantInfoDetailDo[size];
        }

        @Override
        public MerchantInfoDetailDo createInstance(int type) {
            // Type 5640 gives isPresent true; any other type gives isPresent false.
            return type == 5640 ? new MerchantInfoDetailDo() : new MerchantInfoDetailDo(false);
        }

    };

    public static final Parcelable.Creator<MerchantInfoDetailDo> CREATOR = new Parcelable.Creator<MerchantInfoDetailDo>() {

        @Override
        public MerchantInfoDetailDo createFromParcel(Parcel source) {
            return new MerchantInfoDetailDo(source);
        }

        @Override
        public MerchantInfoDetailDo[] newArray(int size) {
            return new MerchantInfoDetailDo[size];
        }

    };

    @SerializedName("isPresent")
    public boolean isPresent;

    @SerializedName("title")
    public String title;

    @SerializedName("infoId")
    public int infoId;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            // A key of zero or less ends the member list; other keys select a field or, if
            // unknown, have their value skipped.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 25670:
                    this.infoId = decoder.readInt();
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
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(14057);
        dest.writeString(this.title);
        dest.writeInt(25670);
        dest.writeInt(this.infoId);
        // This is the terminator the Parcel constructor waits for; anything written after it would
        // be left unread by this object.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field whose key never appears keeps its Java default: null title, id 0, flag false.
     */
    private MerchantInfoDetailDo(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }

            switch (key) {
                case 2633:
                    this.isPresent = (in.readInt() == 1);
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 25670:
                    this.infoId = in.readInt();
                    break;
            }
        }
    }

    /**
     * The empty title and id 0 mean no field is null before decode fills it.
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

}
