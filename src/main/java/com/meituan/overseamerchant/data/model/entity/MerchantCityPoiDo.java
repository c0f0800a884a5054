/*
 * Represents one city, with its id, its name and an array of MerchantPoiDo entries;
 * MerchantCityPoiListDo uses it as the element type of cityPois. It implements Parcelable and
 * Decoding itself and declares its own present field, which Gson maps to the isPresent key.
 * Archive decoding reads pois by passing MerchantPoiDo.ARCHIVE_CREATOR to the decoder, and Parcel
 * reading uses MerchantPoiDo.CREATOR, so the nested type must support both paths.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantCityPoiDo
        implements Parcelable, Decoding {
    public static final DecodingFactory<MerchantCityPoiDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantCityPoiDo>() {
        public MerchantCityPoiDo[] createArray(int size) {
            return new MerchantCityPoiDo[size];
        }

        public MerchantCityPoiDo createInstance(int i) {
            // Returns present=true only for the argument 17696 and present=false for any other
            // value.
            return i == 17696 ? new MerchantCityPoiDo() : new MerchantCityPoiDo(false);
        }
    };
    public static final Parcelable.Creator<MerchantCityPoiDo> CREATOR = new Parcelable.Creator<MerchantCityPoiDo>() {
        public MerchantCityPoiDo createFromParcel(Parcel source) {
            return new MerchantCityPoiDo(source);
        }

        public MerchantCityPoiDo[] newArray(int size) {
            return new MerchantCityPoiDo[size];
        }
    };
    @SerializedName("cityId")
    public int cityId;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("isPresent")
    public boolean present;
    @SerializedName("pois")
    public MerchantPoiDo[] pois;

    /**
     * pois starts as an empty array rather than null, so a default instance can be iterated
     * directly.
     */
    public MerchantCityPoiDo() {
        this.present = true;
        this.cityId = 0;
        this.cityName = "";
        this.pois = new MerchantPoiDo[0];
    }

    public MerchantCityPoiDo(boolean present) {
        this.present = present;
        this.cityId = 0;
        this.cityName = "";
        this.pois = new MerchantPoiDo[0];
    }

    /**
     * No defaults are set here, so if the pois tag is absent, pois stays null, unlike with the
     * public constructors.
     */
    private MerchantCityPoiDo(Parcel in) {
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
                case 2991:
                    // Reads the array that writeTypedArray wrote, building each element through
                    // MerchantPoiDo.CREATOR; a null array written there comes back as null.
                    this.pois = in.createTypedArray(MerchantPoiDo.CREATOR);
                    break;
                case 37291:
                    this.cityName = in.readString();
                    break;
                case 38996:
                    this.cityId = in.readInt();
            }
        }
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
                case 2991:
                    // Each element is built through MerchantPoiDo.ARCHIVE_CREATOR and then fills
                    // itself from the decoder.
                    this.pois = decoder.readArray(MerchantPoiDo.ARCHIVE_CREATOR);
                    break;
                // The archive stores cityName as a string and cityId as an int; each is set only
                // if its hash appears.
                case 37291:
                    this.cityName = decoder.readString();
                    break;
                case 38996:
                    this.cityId = decoder.readInt();
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes present as 1 or 0, then cityId and cityName, then pois through writeTypedArray, which
     * passes flags down to each element. The final -1 ends the record.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(38996);
        dest.writeInt(this.cityId);
        dest.writeInt(37291);
        dest.writeString(this.cityName);
        dest.writeInt(2991);
        dest.writeTypedArray(this.pois, flags);
        dest.writeInt(-1);
    }
}
