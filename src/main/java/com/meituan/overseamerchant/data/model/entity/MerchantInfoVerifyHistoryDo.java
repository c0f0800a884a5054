/*
 * Carries a result status with a title and an integer versionId, read from the archive stream by
 * decode and passed between Android components as a Parcel. The inherited present, code and
 * message use tags 2633, 8749 and 12128, the same as the other result classes here, and title and
 * versionId add 14057 and 19552. Both formats dispatch on tags, so the writer's field order need
 * not match either reader's.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantInfoVerifyHistoryDo extends MerchantResultDo {

    @SerializedName("title")
    public String title;

    @SerializedName("versionId")
    public int versionId;


    /**
     * Any type code other than the recognised one still yields a usable object, only with present
     * false.
     */
    public static final DecodingFactory<MerchantInfoVerifyHistoryDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantInfoVerifyHistoryDo>() {
        public MerchantInfoVerifyHistoryDo[] createArray(int length) {
            return new MerchantInfoVerifyHistoryDo[length];
        }

        public MerchantInfoVerifyHistoryDo createInstance(int type) {
            if (type == 44268)
                return new MerchantInfoVerifyHistoryDo();

            return new MerchantInfoVerifyHistoryDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            // A non-positive hash marks the end of this object's members.
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 12128: {
                    message = decoder.readString();
                    break;
                }
                case 14057: {
                    title = decoder.readString();
                    break;
                }
                case 19552: {
                    // versionId arrives as an int; a stream of 19552, then 7, then 0 leaves
                    // versionId 7 and title empty.
                    versionId = decoder.readInt();
                    break;
                }
                case 8749: {
                    code = decoder.readInt();
                    break;
                }
                case 2633: {
                    present = decoder.readBoolean();
                    break;
                }
                default: {
                    // Consumes the unknown member's value so the next readMemberHash16 lands on a
                    // hash.
                    decoder.skipAnyObject();
                    break;
                }
            }
        }
    }

    /**
     * If no tags are decoded, the object reports present true, code 0, an empty message and title,
     * and versionId 0.
     */
    public MerchantInfoVerifyHistoryDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.title = "";
        this.versionId = 0;
    }

    public MerchantInfoVerifyHistoryDo(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.title = "";
        this.versionId = 0;
    }

    public static final Parcelable.Creator<MerchantInfoVerifyHistoryDo> CREATOR = new Parcelable.Creator<MerchantInfoVerifyHistoryDo>() {
        @Override
        public MerchantInfoVerifyHistoryDo createFromParcel(Parcel in) {
            return new MerchantInfoVerifyHistoryDo(in);
        }

        @Override
        public MerchantInfoVerifyHistoryDo[] newArray(int size) {
            return new MerchantInfoVerifyHistoryDo[size];
        }
    };

    /**
     * Fields start at Java defaults here, not the public constructors' values, so an omitted title
     * tag leaves title null.
     */
    private MerchantInfoVerifyHistoryDo(Parcel in) {
        // Tagged values until the -1 terminator written by writeToParcel
        while (true) {
            int key = in.readInt();
            if (key == -1)
                break;

            switch (key) {
                case 12128: {
                    message = in.readString();
                    break;
                }
                case 14057: {
                    title = in.readString();
                    break;
                }
                case 19552: {
                    versionId = in.readInt();
                    break;
                }
                case 8749: {
                    code = in.readInt();
                    break;
                }
                case 2633: {
                    // Only 1 reads as true; any other int reads as false.
                    present = in.readInt() == 1;
                    break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // present is flattened to 1 or 0 to match the reader's comparison with 1.
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(8749);
        dest.writeInt(code);

        dest.writeInt(12128);
        dest.writeString(message);

        dest.writeInt(14057);
        dest.writeString(title);

        dest.writeInt(19552);
        dest.writeInt(versionId);

        // Ends the tag list so the Parcel constructor's loop exits.
        dest.writeInt(-1);

    }
}
