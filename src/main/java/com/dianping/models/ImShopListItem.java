/*
 * Wraps a first-shop string and an array of CityShopListItem entries, and moves them between JSON,
 * the archive format, Android Parcels and DPObject. Each route hands the array to
 * CityShopListItem's own CREATOR, DECODER or toDPObjectArray, so the element layout is defined
 * there. The Parcel constructor and decode pick fields by the two tags that writeToParcel writes.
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

public class ImShopListItem implements Parcelable, Decoding {

    public static final DecodingFactory<ImShopListItem> DECODER = new DecodingFactory<ImShopListItem>() {

        @Override
        public ImShopListItem[] createArray(int count) {
            return new ImShopListItem[count];
        }

        @Override
        public ImShopListItem createInstance(int type) {
            // Only type code 44567 produces an instance; any other code yields null.
            return type == 44567 ? new ImShopListItem() : null;
        }
    };

    public static final Creator<ImShopListItem> CREATOR = new Creator<ImShopListItem>() {

        @Override
        public ImShopListItem createFromParcel(Parcel in) {
            return new ImShopListItem(in);
        }

        @Override
        public ImShopListItem[] newArray(int size) {
            return new ImShopListItem[size];
        }
    };
    @SerializedName("shopListData")
    public CityShopListItem[] shopListData;
    @SerializedName("firstShop")
    public String firstShop;

    public ImShopListItem() {
    }

    /**
     * Tag 29176 carries the whole typed array, read with CityShopListItem.CREATOR. It must stay
     * paired with writeTypedArray in writeToParcel.
     */
    private ImShopListItem(Parcel in) {
        // Each value is preceded by its field tag; -1 marks the end, unknown tags are ignored.
        reading:
        while (true) {
            int i = in.readInt();
            switch(i) {
                case 20011:
                    this.firstShop = in.readString();
                    break;
                case 29176:
                    this.shopListData = in.createTypedArray(CityShopListItem.CREATOR);
                    break;
                case -1:
                    break reading;
            }
        }
    }

    /**
     * Keeps positions: a null entry becomes a null slot, and a null or empty input array returns
     * null instead of an empty array.
     */
    public static DPObject[] toDPObjectArray(ImShopListItem[] array) {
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
            int i = decoder.readMemberHash16();
            // A tag of zero or below ends this object.
            if (i <= 0) {
                return;
            }

            switch(i) {
                case 20011:
                    this.firstShop = decoder.readString();
                    break;
                case 29176:
                    // readArray builds the array and creates each element through
                    // CityShopListItem.DECODER.
                    this.shopListData = decoder.readArray(CityShopListItem.DECODER);
                    break;
                default:
                    // Members with other tags are skipped whole, so decoding goes on with the next
                    // tag.
                    decoder.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPObject toDPObject() {
        // Keys here are lower camel case, the same as the JSON names, unlike the capitalised keys
        // of ImSendUnitDo and ImShopMessage.
        return (new DPObject("ImShopListItem")).edit().putArray("shopListData", CityShopListItem.toDPObjectArray(this.shopListData)).putString("firstShop", this.firstShop).generate();
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(29176);
        // writeTypedArray also accepts a null shopListData, which createTypedArray reads back as
        // null. flags are passed on to each element's writeToParcel.
        out.writeTypedArray(this.shopListData, flags);
        out.writeInt(20011);
        out.writeString(this.firstShop);
        out.writeInt(-1);
    }
}
