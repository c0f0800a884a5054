/*
 * Holds a result with a phone number string and the boolean needDisplaySubAccountEnt, added to the
 * inherited present, code and message. Gson, the archive path through ARCHIVE_CREATOR and decode,
 * and the Parcel path through CREATOR each fill the same five fields. The Parcel writer and reader
 * share int tags followed by values and a closing -1, and decode matches the same numbers as
 * member hashes.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantDetailInfoDo extends MerchantResultDo {
    public static final DecodingFactory<MerchantDetailInfoDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantDetailInfoDo>() {
        public MerchantDetailInfoDo[] createArray(int size) {
            return new MerchantDetailInfoDo[size];
        }

        public MerchantDetailInfoDo createInstance(int i) {
            // Only the argument 53528 yields present=true; any other value yields present=false.
            return i == 53528 ? new MerchantDetailInfoDo() : new MerchantDetailInfoDo(false);
        }
    };
    public static final Parcelable.Creator<MerchantDetailInfoDo> CREATOR = new Parcelable.Creator<MerchantDetailInfoDo>() {
        public MerchantDetailInfoDo createFromParcel(Parcel source) {
            return new MerchantDetailInfoDo(source);
        }

        public MerchantDetailInfoDo[] newArray(int size) {
            return new MerchantDetailInfoDo[size];
        }
    };
    @SerializedName("needDisplaySubAccountEnt")
    public boolean needDisplaySubAccountEnt;
    /**
     * The JSON key is all lowercase, phonenumber, the same as the field name.
     */
    @SerializedName("phonenumber")
    public String phonenumber;

    /**
     * The phone number starts empty rather than null, and the flag starts false.
     */
    public MerchantDetailInfoDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.needDisplaySubAccountEnt = false;
        this.phonenumber = "";
    }

    public MerchantDetailInfoDo(boolean present) {
        this.present = present;
        this.code = 0;
        this.message = "";
        this.needDisplaySubAccountEnt = false;
        this.phonenumber = "";
    }

    /**
     * No defaults are set here, so fields with no tag in the Parcel stay null, false or 0.
     */
    private MerchantDetailInfoDo(Parcel in) {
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
                case 57554:
                    // Only a stored 1 reads as true.
                    this.needDisplaySubAccountEnt = in.readInt() == 1;
                    break;
                case 8520:
                    this.phonenumber = in.readString();
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;

                case 12128:
                    this.message = in.readString();
            }
        }
    }


    public void decode(Unarchiver decoder)
            throws ArchiveException {
        // Reads fields by their hash until none are left; unknown ones are skipped.
        while (true) {
            // Stops at a hash of 0 or below; fields absent from the archive keep their constructor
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
                case 8520:
                    this.phonenumber = decoder.readString();
                    break;
                case 57554:
                    this.needDisplaySubAccountEnt = decoder.readBoolean();
                    break;
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 12128:
                    this.message = decoder.readString();
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each tag is followed by its value: ints for present, code and the flag (1 or 0), and strings
     * for message and phonenumber. The final -1 ends the record for the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(8749);
        dest.writeInt(this.code);
        dest.writeInt(12128);
        dest.writeString(this.message);
        dest.writeInt(57554);
        dest.writeInt(this.needDisplaySubAccountEnt ? 1 : 0);
        dest.writeInt(8520);
        dest.writeString(this.phonenumber);
        dest.writeInt(-1);
    }
}
