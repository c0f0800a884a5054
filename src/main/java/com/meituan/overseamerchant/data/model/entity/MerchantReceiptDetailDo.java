/*
 * Describes one consumption record: an int id, a serial number, an item title, a price kept as
 * text, a consume time as a long, a canCancel flag and its own present flag. decode fills it from
 * the archive stream; writeToParcel and the private Parcel constructor move it between Android
 * components. Both formats key each field by the same numeric tag, and a field whose tag never
 * arrives keeps the value it had before reading began.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantReceiptDetailDo implements Parcelable, Decoding {

    @SerializedName("isPresent")
    public boolean present;

    @SerializedName("consumeId")
    public int consumeId;

    @SerializedName("serialNumber")
    public String serialNumber;

    @SerializedName("spuTitle")
    public String spuTitle;

    @SerializedName("price")
    public String price;

    @SerializedName("consumeTime")
    public long consumeTime;

    @SerializedName("canCancel")
    public boolean canCancel;


    /**
     * Returns a present instance only for its one recognised type code, and a present-false one
     * for any other code.
     */
    public static final DecodingFactory<MerchantReceiptDetailDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantReceiptDetailDo>() {
        public MerchantReceiptDetailDo[] createArray(int length) {
            return new MerchantReceiptDetailDo[length];
        }

        public MerchantReceiptDetailDo createInstance(int type) {
            if (type == 25756)
                return new MerchantReceiptDetailDo();

            return new MerchantReceiptDetailDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            // The hash loop stops at zero or below; if a tag repeats, the later value overwrites
            // the earlier one.
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 2633: {
                    present = decoder.readBoolean();
                    break;
                }
                // Its position above the other cases does not matter: default runs only when no
                // case label matches.
                default: {
                    decoder.skipAnyObject();
                    break;
                }
                case 18509: {
                    consumeId = decoder.readInt();
                    break;
                }
                case 56500: {
                    serialNumber = decoder.readString();
                    break;
                }
                case 13459: {
                    spuTitle = decoder.readString();
                    break;
                }
                case 50613: {
                    // price is a string, so the text in the stream is kept as it is, with no
                    // numeric parsing.
                    price = decoder.readString();
                    break;
                }
                case 15611: {
                    consumeTime = decoder.readLong();
                    break;
                }
                case 49997: {
                    canCancel = decoder.readBoolean();
                    break;
                }
            }
        }
    }

    /**
     * These are the values any field keeps when decode never sees its tag; for example, a stream
     * holding only 18509 and 12 gives consumeId 12 and leaves everything else as set here.
     */
    public MerchantReceiptDetailDo() {
        this.present = true;
        this.consumeId = 0;
        this.serialNumber = "";
        this.spuTitle = "";
        this.price = "";
        this.consumeTime = 0;
        this.canCancel = false;
    }

    public MerchantReceiptDetailDo(boolean isPresent) {
        this.present = isPresent;
        this.consumeId = 0;
        this.serialNumber = "";
        this.spuTitle = "";
        this.price = "";
        this.consumeTime = 0;
        this.canCancel = false;
    }

    public static final Creator<MerchantReceiptDetailDo> CREATOR = new Creator<MerchantReceiptDetailDo>() {
        @Override
        public MerchantReceiptDetailDo createFromParcel(Parcel in) {
            return new MerchantReceiptDetailDo(in);
        }

        @Override
        public MerchantReceiptDetailDo[] newArray(int size) {
            return new MerchantReceiptDetailDo[size];
        }
    };

    /**
     * No defaults are set before the loop, so strings absent from the parcel come back null rather
     * than empty.
     */
    private MerchantReceiptDetailDo(Parcel in) {
        // Tagged values until the -1 terminator written by writeToParcel
        while (true) {
            int key = in.readInt();
            if (key == -1)
                break;

            switch (key) {
                case 2633: {
                    present = in.readInt() == 1;
                    break;
                }
                case 18509: {
                    consumeId = in.readInt();
                    break;
                }
                case 56500: {
                    serialNumber = in.readString();
                    break;
                }
                case 13459: {
                    spuTitle = in.readString();
                    break;
                }
                case 50613: {
                    price = in.readString();
                    break;
                }
                case 15611: {
                    // readLong here pairs with writeLong for tag 15611; any mismatch in width
                    // would shift every tag after it.
                    consumeTime = in.readLong();
                    break;
                }
                case 49997: {
                    // Only 1 decodes as true, matching the 1/0 that writeToParcel writes.
                    canCancel = in.readInt() == 1;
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
        // Writes seven tag/value pairs, each value in the width its reading case expects; for
        // canCancel true the pair is 49997, 1.
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(18509);
        dest.writeInt(consumeId);

        dest.writeInt(56500);
        dest.writeString(serialNumber);

        dest.writeInt(13459);
        dest.writeString(spuTitle);

        dest.writeInt(50613);
        dest.writeString(price);

        dest.writeInt(15611);
        dest.writeLong(consumeTime);

        dest.writeInt(49997);
        dest.writeInt(canCancel ? 1 : 0);

        // The -1 must come last, because the Parcel constructor loops until it reads it.
        dest.writeInt(-1);

    }
}
