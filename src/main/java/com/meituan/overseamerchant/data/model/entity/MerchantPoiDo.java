/*
 * Describes one point of interest by two numeric ids, a shop UUID string and a name, and supports
 * both the archive stream (decode) and Android Parcels. It keeps its own present flag rather than
 * inheriting one. Each field maps to one numeric tag used by both formats, and longPoiId is the
 * only 64-bit value.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantPoiDo implements Parcelable, Decoding {

    @SerializedName("isPresent")
    public boolean present;

    @SerializedName("longPoiId")
    public long longPoiId;

    @SerializedName("shopUuid")
    public String shopUuid;

    @SerializedName("poiName")
    public String poiName;

    @SerializedName("poiId")
    public int poiId;


    /**
     * Only the recognised type code gives present true; other codes give an instance with present
     * false that decode can still change.
     */
    public static final DecodingFactory<MerchantPoiDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantPoiDo>() {
        public MerchantPoiDo[] createArray(int length) {
            return new MerchantPoiDo[length];
        }

        public MerchantPoiDo createInstance(int type) {
            if (type == 2362)
                return new MerchantPoiDo();

            return new MerchantPoiDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 2633: {
                    present = decoder.readBoolean();
                    break;
                }
                // Although it is listed before the remaining cases, default runs only for tags
                // that none of them match.
                default: {
                    decoder.skipAnyObject();
                    break;
                }
                case 16676: {
                    // Both ids are kept separately: longPoiId as a long under 16676 and poiId as
                    // an int under 25726.
                    longPoiId = decoder.readLong();
                    break;
                }
                case 15546: {
                    shopUuid = decoder.readString();
                    break;
                }
                case 18588: {
                    poiName = decoder.readString();
                    break;
                }
                case 25726: {
                    poiId = decoder.readInt();
                    break;
                }
            }
        }
    }

    /**
     * Ids start at 0 and strings start empty until decode overwrites them.
     */
    public MerchantPoiDo() {
        this.present = true;
        this.longPoiId = 0;
        this.shopUuid = "";
        this.poiName = "";
        this.poiId = 0;
    }

    public MerchantPoiDo(boolean isPresent) {
        this.present = isPresent;
        this.longPoiId = 0;
        this.shopUuid = "";
        this.poiName = "";
        this.poiId = 0;
    }

    public static final Creator<MerchantPoiDo> CREATOR = new Creator<MerchantPoiDo>() {
        @Override
        public MerchantPoiDo createFromParcel(Parcel in) {
            return new MerchantPoiDo(in);
        }

        @Override
        public MerchantPoiDo[] newArray(int size) {
            return new MerchantPoiDo[size];
        }
    };

    /**
     * Unlike the public constructors, this presets nothing, so a parcel lacking tag 15546 leaves
     * shopUuid null.
     */
    private MerchantPoiDo(Parcel in) {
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
                case 16676: {
                    // This must stay readLong to consume the eight bytes that writeLong puts after
                    // tag 16676; readInt would shift every following tag.
                    longPoiId = in.readLong();
                    break;
                }
                case 15546: {
                    shopUuid = in.readString();
                    break;
                }
                case 18588: {
                    poiName = in.readString();
                    break;
                }
                case 25726: {
                    poiId = in.readInt();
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
        // For present true and longPoiId 9, the parcel begins 2633, 1, 16676, then 9 as a long.
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(16676);
        dest.writeLong(longPoiId);

        dest.writeInt(15546);
        dest.writeString(shopUuid);

        dest.writeInt(18588);
        dest.writeString(poiName);

        dest.writeInt(25726);
        dest.writeInt(poiId);

        // Ends the pair list so the reading loop stops.
        dest.writeInt(-1);

    }
}
