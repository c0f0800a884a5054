/*
 * Holds a status result plus two icon arrays and round-trips it through two encodings: the archive
 * stream read by decode, and an Android Parcel written by writeToParcel and read back by the
 * private Parcel constructor. Both encodings tag each field with the same number, for example 8749
 * for code and 63596 for the high-frequency icons. The inherited present, code and message are
 * filled alongside the arrays, and MerchantIndexIconDo decodes the array elements through its own
 * creators.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantIndexDo extends MerchantResultDo {

    @SerializedName("highFrequency")
    public MerchantIndexIconDo[] highFrequencyIcons;

    @SerializedName("icons")
    public MerchantIndexIconDo[] icons;


    /**
     * Only the one recognised type code yields an instance with present true; any other code
     * yields one with present false, which decode can still overwrite if a 2633 tag arrives.
     */
    public static final DecodingFactory<MerchantIndexDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantIndexDo>() {
        public MerchantIndexDo[] createArray(int length) {
            return new MerchantIndexDo[length];
        }

        public MerchantIndexDo createInstance(int type) {
            if (type == 18225)
                return new MerchantIndexDo();

            return new MerchantIndexDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            // A zero or negative hash ends the object, so a stream of 8749, int 5, then 0 sets
            // only code to 5 and leaves the rest at their defaults.
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 12128: {
                    message = decoder.readString();
                    break;
                }
                case 63596: {
                    highFrequencyIcons = decoder.readArray(MerchantIndexIconDo.ARCHIVE_CREATOR);
                    break;
                }
                case 26313: {
                    icons = decoder.readArray(MerchantIndexIconDo.ARCHIVE_CREATOR);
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
                    // Skipping the value keeps the stream aligned on the next member hash.
                    decoder.skipAnyObject();
                    break;
                }
            }
        }
    }

    /**
     * Arrays start empty, so a decode that never sees tags 63596 or 26313 leaves zero-length
     * arrays, not null.
     */
    public MerchantIndexDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.highFrequencyIcons = new MerchantIndexIconDo[0];
        this.icons = new MerchantIndexIconDo[0];
    }

    public MerchantIndexDo(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.highFrequencyIcons = new MerchantIndexIconDo[0];
        this.icons = new MerchantIndexIconDo[0];
    }

    public static final Parcelable.Creator<MerchantIndexDo> CREATOR = new Parcelable.Creator<MerchantIndexDo>() {
        @Override
        public MerchantIndexDo createFromParcel(Parcel in) {
            return new MerchantIndexDo(in);
        }

        @Override
        public MerchantIndexDo[] newArray(int size) {
            return new MerchantIndexDo[size];
        }
    };

    /**
     * Unlike the public constructors, this sets no defaults first, so a tag missing from the
     * parcel leaves its field null, zero or false.
     */
    private MerchantIndexDo(Parcel in) {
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
                case 63596: {
                    highFrequencyIcons = in.createTypedArray(MerchantIndexIconDo.CREATOR);
                    break;
                }
                case 26313: {
                    icons = in.createTypedArray(MerchantIndexIconDo.CREATOR);
                    break;
                }
                case 8749: {
                    code = in.readInt();
                    break;
                }
                case 2633: {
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
        // Each value follows its tag in the form that tag's reading case expects; the order
        // between pairs is free because the reader dispatches on tags.
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(8749);
        dest.writeInt(code);

        dest.writeInt(12128);
        dest.writeString(message);

        dest.writeInt(63596);
        dest.writeTypedArray(highFrequencyIcons, flags);

        dest.writeInt(26313);
        dest.writeTypedArray(icons, flags);

        // Without this terminator the Parcel constructor would keep reading ints past the end of
        // the object.
        dest.writeInt(-1);

    }
}
