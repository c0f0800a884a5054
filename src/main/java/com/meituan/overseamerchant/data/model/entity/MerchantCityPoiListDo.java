/*
 * Wraps an array of cities, each a MerchantCityPoiDo with its own pois, in a result that also
 * carries the inherited present, code and message. It is filled from JSON by Gson, from an archive
 * through ARCHIVE_CREATOR and decode, or from a Parcel through CREATOR, and toJson turns it back
 * into JSON. Both the archive and Parcel paths hand each city to MerchantCityPoiDo's own creators,
 * so decoding the list also decodes every city and, through each city, every poi.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantCityPoiListDo extends MerchantResultDo {
    public static final DecodingFactory<MerchantCityPoiListDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantCityPoiListDo>() {
        public MerchantCityPoiListDo[] createArray(int size) {
            return new MerchantCityPoiListDo[size];
        }

        public MerchantCityPoiListDo createInstance(int i) {
            // Only the argument 1876 gives present=true; any other value gives present=false.
            return i == 1876 ? new MerchantCityPoiListDo() : new MerchantCityPoiListDo(false);
        }
    };
    public static final Parcelable.Creator<MerchantCityPoiListDo> CREATOR = new Parcelable.Creator<MerchantCityPoiListDo>() {
        public MerchantCityPoiListDo createFromParcel(Parcel source) {
            return new MerchantCityPoiListDo(source);
        }

        public MerchantCityPoiListDo[] newArray(int size) {
            return new MerchantCityPoiListDo[size];
        }
    };
    @SerializedName("cityPois")
    public MerchantCityPoiDo[] cityPois;

    public MerchantCityPoiListDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        // cityPois defaults to an empty array rather than null.
        this.cityPois = new MerchantCityPoiDo[0];
    }

    public MerchantCityPoiListDo(boolean present) {
        this.present = present;
        this.code = 0;
        this.message = "";
        this.cityPois = new MerchantCityPoiDo[0];
    }

    /**
     * Fields start unset here, so if the cityPois tag is absent, cityPois stays null, and present,
     * code and message take Java defaults unless their tags appear.
     */
    private MerchantCityPoiListDo(Parcel in) {
        // Each value follows its tag; -1 marks the end.
        while (true) {
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;
                case 2633:
                    this.present = (in.readInt() == 1);
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 12128:
                    this.message = in.readString();
                    break;
                case 62602:
                    // Each city is rebuilt with MerchantCityPoiDo.CREATOR, which in turn rebuilds
                    // that city's pois.
                    this.cityPois = in.createTypedArray(MerchantCityPoiDo.CREATOR);
            }
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public void decode(Unarchiver decoder)
            throws ArchiveException {
        // Reads fields by their hash until none are left; unknown ones are skipped.
        while (true) {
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
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 12128:
                    this.message = decoder.readString();
                    break;
                case 62602:
                    // Each element is created by MerchantCityPoiDo.ARCHIVE_CREATOR and filled by
                    // that city's own decode.
                    this.cityPois = decoder.readArray(MerchantCityPoiDo.ARCHIVE_CREATOR);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Tags here must match the Parcel constructor. cityPois is written last, through
     * writeTypedArray, before the -1 terminator.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(8749);
        dest.writeInt(this.code);
        dest.writeInt(12128);
        dest.writeString(this.message);
        dest.writeInt(62602);
        dest.writeTypedArray(this.cityPois, flags);
        dest.writeInt(-1);
    }
}
