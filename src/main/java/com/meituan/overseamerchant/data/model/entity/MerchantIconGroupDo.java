/*
 * Groups an array of MerchantIndexIconDo entries with a present flag, and implements Parcelable
 * and Decoding itself rather than extending the result class. Gson reads the array from the
 * lowercase merchanticons key and present from isPresent. The archive path creates it through
 * ARCHIVE_CREATOR and fills it with decode, and the Parcel path uses CREATOR with the tag format
 * that writeToParcel writes. Both nested paths hand each icon to MerchantIndexIconDo's own
 * creators.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantIconGroupDo
        implements Parcelable, Decoding {
    public static final DecodingFactory<MerchantIconGroupDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantIconGroupDo>() {
        public MerchantIconGroupDo[] createArray(int size) {
            return new MerchantIconGroupDo[size];
        }

        public MerchantIconGroupDo createInstance(int i) {
            // Only the argument 19261 gives present=true; any other value gives present=false.
            return i == 19261 ? new MerchantIconGroupDo() : new MerchantIconGroupDo(false);
        }
    };
    public static final Parcelable.Creator<MerchantIconGroupDo> CREATOR = new Parcelable.Creator<MerchantIconGroupDo>() {
        public MerchantIconGroupDo createFromParcel(Parcel source) {
            return new MerchantIconGroupDo(source);
        }

        public MerchantIconGroupDo[] newArray(int size) {
            return new MerchantIconGroupDo[size];
        }
    };
    @SerializedName("isPresent")
    public boolean present;
    @SerializedName("merchanticons")
    public MerchantIndexIconDo[] merchantIcons;

    /**
     * The icon array defaults to empty rather than null, so callers can loop over it without a
     * null check.
     */
    public MerchantIconGroupDo() {
        this.present = true;
        this.merchantIcons = new MerchantIndexIconDo[0];
    }

    public MerchantIconGroupDo(boolean present) {
        this.present = present;
        this.merchantIcons = new MerchantIndexIconDo[0];
    }

    /**
     * Sets no defaults, so if the icons tag is absent, merchantIcons stays null and present stays
     * false.
     */
    private MerchantIconGroupDo(Parcel in) {
        // Each value follows its tag; -1 marks the end.
        while (true) {
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;
                case 2633:
                    this.present = in.readInt() == 1;
                    break;
                case 6721:
                    // Reads the array that writeTypedArray wrote, building each icon through
                    // MerchantIndexIconDo.CREATOR; a null array written there comes back as null.
                    this.merchantIcons = in.createTypedArray(MerchantIndexIconDo.CREATOR);
            }
        }
    }


    public void decode(Unarchiver decoder)
            throws ArchiveException {
        // Reads fields by their hash until none are left; unknown ones are skipped.
        while (true) {
            // A hash of 0 or below ends decoding, and members not found keep their constructor
            // values.
            int i = decoder.readMemberHash16();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    decoder.skipAnyObject();
                    break;
                case 2633:
                    this.present = decoder.readBoolean();
                    break;
                case 6721:
                    // Each icon is created through MerchantIndexIconDo.ARCHIVE_CREATOR and fills
                    // itself from the decoder.
                    this.merchantIcons = decoder.readArray(MerchantIndexIconDo.ARCHIVE_CREATOR);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes present as 1 or 0, then the icons through writeTypedArray with the same flags, then
     * -1 so the Parcel constructor stops.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(6721);
        dest.writeTypedArray(this.merchantIcons, flags);
        dest.writeInt(-1);
    }
}
