/*
 * Holds one unit's text, price and type values and moves them through four routes: Gson JSON under
 * the SerializedName names, the archive Unarchiver through decode, Android Parcels through
 * writeToParcel and the private Parcel constructor, and DPObject through toDPObject. decode and
 * the Parcel constructor both pick the field from the same numeric tag that writeToParcel writes.
 * So a tag or value type changed on one side must change on the other sides too. DECODER and
 * CREATOR are the factories that the archive and Parcel readers use to get instances.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImSendUnitDo implements Parcelable, Decoding, Serializable {

    /**
     * Archive factory: createInstance returns a new, empty object only for type code 35560 and
     * null for any other code.
     */
    public static final DecodingFactory<ImSendUnitDo> DECODER = new DecodingFactory<ImSendUnitDo>() {

        @Override
        public ImSendUnitDo[] createArray(int count) {
            return new ImSendUnitDo[count];
        }

        @Override
        public ImSendUnitDo createInstance(int type) {
            return type == 35560 ? new ImSendUnitDo() : null;
        }
    };

    /**
     * Parcel factory; createFromParcel passes the Parcel to the private constructor, which reads
     * back what writeToParcel wrote.
     */
    public static final Creator<ImSendUnitDo> CREATOR = new Creator<ImSendUnitDo>() {

        @Override
        public ImSendUnitDo createFromParcel(Parcel in) {
            return new ImSendUnitDo(in);
        }

        @Override
        public ImSendUnitDo[] newArray(int size) {
            return new ImSendUnitDo[size];
        }
    };
    @SerializedName("extraData")
    public String extraData;
    @SerializedName("bizId")
    public String bizId;
    @SerializedName("desc")
    public String desc;
    @SerializedName("marketPrice")
    public double marketPrice;
    @SerializedName("salePrice")
    public double salePrice;
    @SerializedName("imSendUnitType")
    public int imSendUnitType;
    @SerializedName("shopType")
    public int shopType;
    @SerializedName("unitName")
    public String unitName;
    @SerializedName("title")
    public String title;
    @SerializedName("imageUrl")
    public String imageUrl;

    public ImSendUnitDo() {
    }

    /**
     * Reads tag/value pairs in any order, because the switch dispatches on the tag, not on
     * position. Each case must read the same type writeToParcel wrote for that tag (string, int or
     * double). Otherwise every later readInt takes its bytes from the wrong place.
     */
    private ImSendUnitDo(Parcel in) {
        // Each value is preceded by its field tag; -1 marks the end, unknown tags are ignored.
        reading:
        while (true) {
            int i = in.readInt();
            switch(i) {
                case 5801:
                    this.imageUrl = in.readString();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 14378:
                    this.unitName = in.readString();
                    break;
                case 14389:
                    this.shopType = in.readInt();
                    break;
                case 14948:
                    this.imSendUnitType = in.readInt();
                    break;
                case 17851:
                    this.salePrice = in.readDouble();
                    break;
                case 27092:
                    this.marketPrice = in.readDouble();
                    break;
                case 29329:
                    this.desc = in.readString();
                    break;
                case 40637:
                    this.bizId = in.readString();
                    break;
                case 59371:
                    this.extraData = in.readString();
                    break;
                case -1:
                    break reading;
            }
        }
    }

    /**
     * Converts element by element and keeps positions: three items with a null in the middle give
     * a three-slot result whose middle slot is null. A null or zero-length input returns null
     * rather than an empty array, so callers must check for null.
     */
    public static DPObject[] toDPObjectArray(ImSendUnitDo[] array) {
        if (array != null && array.length > 0) {
            DPObject[] objArray = new DPObject[array.length];
            int i = 0;

            for(int n = array.length; i < n; ++i) {
                if (array[i] != null) {
                    objArray[i] = array[i].toDPObject();
                } else {
                    objArray[i] = null;
                }
            }

            return objArray;
        } else {
            return null;
        }
    }

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while(true) {
            // Reads member tags until a value of zero or below ends this object; the matching case
            // then consumes the value that follows each tag.
            int i = decoder.readMemberHash16();
            if (i <= 0) {
                return;
            }

            switch(i) {
                case 5801:
                    this.imageUrl = decoder.readString();
                    break;
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 14378:
                    this.unitName = decoder.readString();
                    break;
                case 14389:
                    this.shopType = decoder.readInt();
                    break;
                case 14948:
                    this.imSendUnitType = decoder.readInt();
                    break;
                case 17851:
                    this.salePrice = decoder.readDouble();
                    break;
                case 27092:
                    this.marketPrice = decoder.readDouble();
                    break;
                case 29329:
                    this.desc = decoder.readString();
                    break;
                case 40637:
                    this.bizId = decoder.readString();
                    break;
                case 59371:
                    this.extraData = decoder.readString();
                    break;
                // Members with unlisted tags are consumed whole by skipAnyObject, so the next
                // readMemberHash16 starts at the following tag. Fields that never appear keep
                // their current values.
                default:
                    decoder.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * The keys are capitalised (ExtraData, not extraData), so they differ from the JSON names and
     * must be spelled exactly as here to be looked up in the result.
     */
    public DPObject toDPObject() {
        return (new DPObject("ImSendUnitDo")).edit().putString("ExtraData", this.extraData).putString("UnitName", this.unitName).putInt("ShopType", this.shopType).putInt("ImSendUnitType", this.imSendUnitType).putString("Desc", this.desc).putDouble("MarketPrice", this.marketPrice).putDouble("SalePrice", this.salePrice).putString("ImageUrl", this.imageUrl).putString("Title", this.title).putString("BizId", this.bizId).generate();
    }

    /**
     * Gson writes the instance fields under their SerializedName names and leaves out the static
     * DECODER and CREATOR, since it skips static fields by default. A new Gson is built on every
     * call.
     */
    public String toJson() {
        return (new Gson()).toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(59371);
        out.writeString(this.extraData);
        out.writeInt(14378);
        out.writeString(this.unitName);
        out.writeInt(14389);
        out.writeInt(this.shopType);
        out.writeInt(14948);
        out.writeInt(this.imSendUnitType);
        out.writeInt(29329);
        out.writeString(this.desc);
        out.writeInt(27092);
        out.writeDouble(this.marketPrice);
        out.writeInt(17851);
        out.writeDouble(this.salePrice);
        out.writeInt(5801);
        out.writeString(this.imageUrl);
        out.writeInt(14057);
        out.writeString(this.title);
        out.writeInt(40637);
        out.writeString(this.bizId);
        out.writeInt(-1);
    }
}
