/*
 * Carries an int platform, a string shopId, one nested ImExtensionActivityProductInfoDo and an
 * array of ImExtensionCouponActivityDo, and converts them between the archive stream, an Android
 * Parcel, a DPObject and JSON; it is also Serializable. The nested values are handled by those
 * classes' own DECODER, CREATOR, toDPObject and toDPObjectArray, so both classes must provide
 * these hooks. Reading, as in the other forms, dispatches on an int tag before each value until a
 * terminator.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ImExtensionActivityDo implements Parcelable, Decoding, Serializable{

    /**
     * createInstance gives a new object only for flag 1932; any other flag gives null.
     */
    public static final DecodingFactory<ImExtensionActivityDo> DECODER =new DecodingFactory<ImExtensionActivityDo>() {
        @Override
        public ImExtensionActivityDo[] createArray(int size) {
            return new ImExtensionActivityDo[size];
        }

        @Override
        public ImExtensionActivityDo createInstance(int flag) {
            if (flag == 1932) {
                return new ImExtensionActivityDo();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<ImExtensionActivityDo> CREATOR = new Parcelable.Creator<ImExtensionActivityDo>() {
        @Override
        public ImExtensionActivityDo createFromParcel(Parcel in) {
            return new ImExtensionActivityDo(in);
        }

        @Override
        public ImExtensionActivityDo[] newArray(int size) {
            return new ImExtensionActivityDo[size];
        }
    };

    @SerializedName("platform")
    public int platform;

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("productInfo")
    public ImExtensionActivityProductInfoDo productInfo;

    @SerializedName("activityList")
    public ImExtensionCouponActivityDo[] activityList;
    
    public ImExtensionActivityDo() {    	
    }

    /**
     * Reads until -1. activityList is rebuilt with createTypedArray and the element CREATOR, and
     * productInfo with readParcelable and a SingleClassLoader built for that class. These two
     * calls must mirror writeTypedArray and writeParcelable in writeToParcel.
     */
    private ImExtensionActivityDo(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 48900:
                    this.platform = in.readInt();
                    break;
                case 9904:
                    this.activityList = in.createTypedArray(ImExtensionCouponActivityDo.CREATOR);
                    break;
                case 13409:
                    this.productInfo = (ImExtensionActivityProductInfoDo) in.readParcelable(new SingleClassLoader(ImExtensionActivityProductInfoDo.class));
                    break;
                case 31070:
                    this.shopId = in.readString();
                    break;
            }
        }
    }
    /**
     * Null or empty input returns null; otherwise each element maps to its DPObject at the same
     * index, and null elements are kept as null.
     */
    public static DPObject[] toDPObjectArray(ImExtensionActivityDo[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dps = new DPObject[array.length];
            int i = 0;
            for (int n = array.length; i < n; i++) {
                if (array[i] != null) {
                    dps[i] = array[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
            return dps;
        }
        return null;
    }

    /**
     * Nested members are decoded through readObject and readArray with the nested classes'
     * DECODERs, and those DECODERs read their own members. Unlisted tags are skipped, and a tag of
     * zero or less ends the loop.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 48900:
                    this.platform = reader.readInt();
                    break;
                case 9904:
                    this.activityList = reader.readArray(ImExtensionCouponActivityDo.DECODER);
                    break;
                case 13409:
                    this.productInfo = reader.readObject(ImExtensionActivityProductInfoDo.DECODER);
                    break;
                case 31070:
                    this.shopId = reader.readString();
                    break;
                default:
                    reader.skipAnyObject();
                    break;
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public com.dianping.archive.DPObject toDPObject() {
        // A null productInfo is stored as a null object, so toDPObject is never called on null.
        // The keys here begin with a capital letter (ProductInfo, ActivityList, Platform, ShopId),
        // unlike the JSON names, so code reading this DPObject needs these exact spellings.
        return new com.dianping.archive.DPObject("ImExtensionActivityDo").builder().putObject("ProductInfo", this.productInfo == null ? null : this.productInfo.toDPObject()).putArray("ActivityList", ImExtensionCouponActivityDo.toDPObjectArray(this.activityList)).putInt("Platform", this.platform).putString("ShopId", this.shopId).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
    
	/**
	 * writeParcelable records the object's class along with its contents, which is why the reader
	 * passes a class loader. writeTypedArray writes only contents, so the reader names the element
	 * CREATOR instead.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(13409);
        out.writeParcelable(this.productInfo, flags);
        out.writeInt(9904);
        out.writeTypedArray(this.activityList, flags);
        out.writeInt(48900);
        out.writeInt(this.platform);
        out.writeInt(31070);
        out.writeString(this.shopId);
        out.writeInt(-1);
    }
}
