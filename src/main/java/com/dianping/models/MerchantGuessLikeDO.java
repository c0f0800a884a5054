/*
 * Holds a titled list of MerchantGuessLikeItemDO elements. Each conversion of the items array goes
 * through the element class: its CREATOR for Parcels, its DECODER for archives and its
 * toDPObjectArray for DPObject output. Changes to the item's tags or formats therefore affect how
 * this container reads and writes. Like its siblings, it uses a tag/value Parcel layout ending in
 * -1 and an archive decode loop that skips unknown keys.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantGuessLikeDO implements Parcelable, Decoding {


    /**
     * 商户猜你喜欢的标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 标签列表
     */
    @SerializedName("items")
    public MerchantGuessLikeItemDO[] items;

    /**
     * Rebuilds the container through the private constructor, which in turn rebuilds the nested
     * items through the element CREATOR.
     */
    public static final Creator<MerchantGuessLikeDO> CREATOR = new Creator<MerchantGuessLikeDO>() {

        public MerchantGuessLikeDO createFromParcel(Parcel in) {
            return new MerchantGuessLikeDO(in);
        }

        public MerchantGuessLikeDO[] newArray(int size) {
            return (new MerchantGuessLikeDO[size]);
        }

    };
    /**
     * createInstance returns a blank container only for type code 33054 and null for any other
     * code.
     */
    public static final DecodingFactory<MerchantGuessLikeDO> DECODER = new DecodingFactory<MerchantGuessLikeDO>() {

        public MerchantGuessLikeDO[] createArray(int size) {
            return (new MerchantGuessLikeDO[size]);
        }

        public MerchantGuessLikeDO createInstance(int type) {
            switch (type) {
                case 33054:
                    return (new MerchantGuessLikeDO());
                default:
                    return (null);
            }
        }

    };

    public MerchantGuessLikeDO() {
    }

    /**
     * The title tag pairs with readString. The items tag pairs with createTypedArray, which
     * matches the writeTypedArray call in writeToParcel.
     */
    private MerchantGuessLikeDO(Parcel in) {
        while (true) {
            int index = in.readInt();
            if (index == -1) break;
            switch (index) {
                case 9420:
                    title = in.readString();
                    break;
                case 57917:
                    // createTypedArray reads a length and then each element through the element
                    // CREATOR. A null array, which writeTypedArray stores as length -1, comes back
                    // as null.
                    items = in.createTypedArray(MerchantGuessLikeItemDO.CREATOR);
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(MerchantGuessLikeDO[] array) {
        if (array == null || array.length <= 0) return (null);
        DPObject[] newArray = new DPObject[array.length];
        for (int i = 0, n = array.length; i < n; ++i) {
            if (array[i] != null) newArray[i] = array[i].toDPObject();
            else newArray[i] = null;
        }
        return (newArray);
    }

    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int index = in.readMemberHash16();
            if (index <= 0) break;
            switch (index) {
                case 9420:
                    title = in.readString();
                    break;
                case 57917:
                    // readArray builds the array with MerchantGuessLikeItemDO.DECODER, so nested
                    // elements are created and decoded by the item class.
                    items = in.readArray(MerchantGuessLikeItemDO.DECODER);
                    break;
                default:
                    in.skipAnyObject();
                    break;
            }
        }
    }

    public int describeContents() {
        return (0);
    }

    /**
     * When items is null or empty, the element toDPObjectArray returns null, so "items" is stored
     * as null rather than as an empty array.
     */
    public DPObject toDPObject() {
        return (new DPObject("MerchantGuessLikeDO").edit()
                .putString("title", title)
                .putArray("items", MerchantGuessLikeItemDO.toDPObjectArray(items))
                .generate());
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 每个字段前写入其标签，以 -1 结束
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(9420);
        out.writeString(title);
        out.writeInt(57917);
        // The flags are passed on to each element's writeToParcel.
        out.writeTypedArray(items, flags);
        out.writeInt(-1);
    }

}
