/*
 * Shop business-card record that converts between an Android Parcel, the archive Unarchiver
 * stream, a DPObject and Gson JSON. Both readers walk tagged fields: a marker precedes each value,
 * and a switch on that marker fills the matching field, so field order on the wire does not
 * matter. writeToParcel must emit the markers the Parcel constructor reads and end with -1, while
 * decode stops at the first non-positive marker. DECODER and CREATOR are the factories that build
 * instances and arrays for the archive and Parcel paths.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessCardDO implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<BusinessCardDO> DECODER = new DecodingFactory<BusinessCardDO>() {
        @Override
        public BusinessCardDO createInstance(int index) {
            // Only this class's type index yields an instance; any other index gives null rather
            // than an object of the wrong type.
            if (index == 0xb836) {
                return new BusinessCardDO();
            } else {
                return null;
            }
        }

        @Override
        public BusinessCardDO[] createArray(int size) {
            return new BusinessCardDO[size];
        }
    };

    public static final Parcelable.Creator<BusinessCardDO> CREATOR = new Parcelable.Creator<BusinessCardDO>() {
        @Override
        public BusinessCardDO createFromParcel(Parcel src) {
            return new BusinessCardDO(src);
        }

        @Override
        public BusinessCardDO[] newArray(int size) {
            return new BusinessCardDO[size];
        }
    };

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("phone")
    public String phone;

    @SerializedName("shopId")
    public int shopId;

    @SerializedName("branchName")
    public String branchName;

    @SerializedName("dpShopId")
    public String dpShopId;

    @SerializedName("userPicUrl")
    public String userPicUrl;

    public static DPObject[] toDPObjectArray(BusinessCardDO[] array) {
        // Null and empty input both return null, not an empty array; null elements stay null at
        // the same index, so [card, null] maps to [card.toDPObject(), null].
        if (array != null && array.length > 0) {
            DPObject[] dpArray = new DPObject[array.length];
            for (int i = 0; i < dpArray.length; i++) {
                if (array[i] != null) {
                    dpArray[i] = array[i].toDPObject();
                } else {
                    dpArray[i] = null;
                }
            }
            
            return dpArray;
        }
        
        return null;
    }

    private BusinessCardDO(Parcel in) {
        int marker = 0;
        // Each branch consumes exactly the value type that writeToParcel wrote after the same
        // marker, so markers and types here must stay in step with that method.
        while ((marker = in.readInt()) != -1) {
            switch (marker) {
                case 0x23e9: // branchName
                    branchName = in.readString();
                    break;
                case 0x3b35: // phone
                    phone = in.readString();
                    break;
                case 0x71d4: // cityName
                    cityName = in.readString();
                    break;
                case 0x349b: // shopId
                    // shopId is the only int field; readInt mirrors the writeInt in writeToParcel.
                    shopId = in.readInt();
                    break;
                case 0x1262: // dpShopId
                    dpShopId = in.readString();
                    break;
                case 0x1215: // userPicUrl
                    userPicUrl = in.readString();
                    break;
                case 0xb5c9: // shopName
                    shopName = in.readString();
                    break;
            }
        }
    }

    public BusinessCardDO() {
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        int marker = 0;
        // Member hashes are read until one is zero or negative; hashes with no matching case are
        // skipped with skipAnyObject, so a field this class lacks does not derail the remaining
        // reads.
        while ((marker = in.readMemberHash16()) > 0) {
            switch (marker) {
                case 0x23e9: // branchName
                    branchName = in.readString();
                    break;
                case 0x3b35: // phone
                    phone = in.readString();
                    break;
                case 0x71d4: // cityName
                    cityName = in.readString();
                    break;
                case 0x349b: // shopId
                    shopId = in.readInt();
                    break;
                case 0x1262: // dpShopId
                    dpShopId = in.readString();
                    break;
                case 0x1215: // userPicUrl
                    userPicUrl = in.readString();
                    break;
                case 0xb5c9: // shopName
                    shopName = in.readString();
                    break;
                default:
                    in.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(0x23e9); // branchName
        out.writeString(branchName);
        out.writeInt(0x3b35); // phone
        out.writeString(phone);
        out.writeInt(0x71d4); // cityName
        out.writeString(cityName);
        out.writeInt(0x349b); // shopId
        out.writeInt(shopId);
        out.writeInt(0x1262); // dpShopId
        out.writeString(dpShopId);
        out.writeInt(0x1215); // userPicUrl
        out.writeString(userPicUrl);
        out.writeInt(0xb5c9); // shopName
        out.writeString(shopName);
        // The Parcel constructor loops until it reads this terminator; without it, reading would
        // continue past this object's data.
        out.writeInt(-1);
    }

    public DPObject toDPObject() {
        // Keys match the field names and the @SerializedName values, so the DPObject and JSON
        // forms use the same names.
        return new DPObject("BusinessCardDO")
                .edit()
                .putString("branchName", branchName)
                .putString("phone", phone)
                .putString("cityName", cityName)
                .putInt("shopId", shopId)
                .putString("dpShopId", dpShopId)
                .putString("userPicUrl", userPicUrl)
                .putString("shopName", shopName)
                .generate();
    }

    public String toJson() {
        // Output keys come from the @SerializedName annotations, and Gson's default settings omit
        // null String fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
