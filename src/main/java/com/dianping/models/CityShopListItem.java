/*
 * Selectable list entry with an id, a name, a parent id and a nested array of ShopItem children,
 * convertible between Parcel, archive stream, DPObject and JSON. Both streams are read as
 * marker-then-value pairs, dispatched by marker, until a terminator: -1 in a Parcel or a
 * non-positive hash in the archive. The children go through ShopItem's own CREATOR, DECODER and
 * toDPObjectArray, so each form recurses into the child type.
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

public class CityShopListItem implements Parcelable, Decoding {

    public static final DecodingFactory<CityShopListItem> DECODER = new DecodingFactory<CityShopListItem>() {
        @Override
        public CityShopListItem createInstance(int index) {
            // Only this class's type index gives an instance; any other index gives null.
            if (index == 0x62ff) {
                return new CityShopListItem();
            } else {
                return null;
            }
        }

        @Override
        public CityShopListItem[] createArray(int size) {
            return new CityShopListItem[size];
        }
    };

    public static final Parcelable.Creator<CityShopListItem> CREATOR = new Parcelable.Creator<CityShopListItem>() {
        @Override
        public CityShopListItem createFromParcel(Parcel src) {
            return new CityShopListItem(src);
        }

        @Override
        public CityShopListItem[] newArray(int size) {
            return new CityShopListItem[size];
        }
    };

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("selected")
    public boolean selected;

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("childItems")
    public ShopItem[] childItems;

    @SerializedName("parentItemId")
    public String parentItemId;

    public static DPObject[] toDPObjectArray(CityShopListItem[] array) {
        // Null or empty arrays map to null; a null element stays null at its index.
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

    private CityShopListItem(Parcel in) {
        int marker = 0;
        while ((marker = in.readInt()) != -1) {
            switch (marker) {
                case 0xee12: // itemName
                    itemName = in.readString();
                    break;
                case 0x7694: // parentItemId
                    parentItemId = in.readString();
                    break;
                case 0xb231: // itemId
                    itemId = in.readString();
                    break;
                case 0x9b8b: // childItems
                    // createTypedArray rebuilds each child with ShopItem.CREATOR; a null array
                    // written by writeTypedArray comes back as null.
                    childItems = in.createTypedArray(ShopItem.CREATOR);
                    break;
                case 0xb59e: // selected
                    // Booleans travel as ints: writeToParcel writes 1 or 0, and only 1 reads back
                    // as true.
                    selected = in.readInt() == 1 ? true : false;
                    break;
            }
        }
    }

    public CityShopListItem() {
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        int marker = 0;
        while ((marker = in.readMemberHash16()) > 0) {
            switch (marker) {
                case 0xee12: // itemName
                    itemName = in.readString();
                    break;
                case 0x7694: // parentItemId
                    parentItemId = in.readString();
                    break;
                case 0xb231: // itemId
                    itemId = in.readString();
                    break;
                case 0x9b8b: // childItems
                    // readArray uses ShopItem.DECODER as the factory for both the array and its
                    // elements.
                    childItems = in.readArray(ShopItem.DECODER);
                    break;
                case 0xb59e: // selected
                    // The archive stream has its own boolean form, unlike the 1/0 int used in the
                    // Parcel.
                    selected = in.readBoolean();
                    break;
                default:
                    // The value of an unknown member is skipped so the next read lands on a member
                    // hash.
                    in.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(0xb231); // itemId
        out.writeString(itemId);
        out.writeInt(0xee12); // itemName
        out.writeString(itemName);
        out.writeInt(0x7694); // parentItemId
        out.writeString(parentItemId);
        out.writeInt(0x9b8b); // childItems
        // writeTypedArray writes the array length, then each child through its writeToParcel with
        // the same flags.
        out.writeTypedArray(childItems, flags);
        out.writeInt(0xb59e); // selected
        out.writeInt(selected ? 1 : 0);
        out.writeInt(-1);
    }

    public DPObject toDPObject() {
        // Children are converted through ShopItem.toDPObjectArray before being put as an array.
        return new DPObject("CityShopListItem")
                .edit()
                .putString("itemId", itemId)
                .putString("itemName", itemName)
                .putString("parentItemId", parentItemId)
                .putArray("childItems", ShopItem.toDPObjectArray(childItems))
                .putBoolean("selected", selected)
                .generate();
    }

    public String toJson() {
        Gson gson = new Gson();
        // Gson serializes childItems recursively as a nested JSON array of ShopItem fields.
        return gson.toJson(this);
    }

}
