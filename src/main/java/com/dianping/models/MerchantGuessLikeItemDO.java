/*
 * Holds one "guess you like" tag for a merchant: a title, an icon, a route URL, hover text and two
 * integer type codes. It is used alone or as an element of MerchantGuessLikeDO's items array,
 * which calls this class's CREATOR, DECODER and toDPObjectArray. Its Parcel layout writes a tag
 * before each field and ends with -1. decode reads the same tags from an archive and skips unknown
 * ones.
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

public class MerchantGuessLikeItemDO implements Parcelable, Decoding {


    /**
     * 分类文案悬浮弹层
     */
    @SerializedName("hoverTips")
    public String hoverTips;
    /**
     * 动作类型
     */
    @SerializedName("actionType")
    public int actionType;
    /**
     * 点击类型
     */
    @SerializedName("clickType")
    public int clickType;
    /**
     * 标签图标
     */
    @SerializedName("icon")
    public String icon;
    /**
     * 跳转路由
     */
    @SerializedName("url")
    public String url;
    /**
     * 标签名称
     */
    @SerializedName("title")
    public String title;

    /**
     * The container's createTypedArray calls this for each nested element. Each call reads one
     * tag/value record up to its own -1.
     */
    public static final Creator<MerchantGuessLikeItemDO> CREATOR = new Creator<MerchantGuessLikeItemDO>() {

        public MerchantGuessLikeItemDO createFromParcel(Parcel in) {
            return new MerchantGuessLikeItemDO(in);
        }

        public MerchantGuessLikeItemDO[] newArray(int size) {
            return (new MerchantGuessLikeItemDO[size]);
        }

    };
    /**
     * Returns a blank item only for type code 2778, and null otherwise. The container's readArray
     * relies on this factory and on createArray.
     */
    public static final DecodingFactory<MerchantGuessLikeItemDO> DECODER = new DecodingFactory<MerchantGuessLikeItemDO>() {

        public MerchantGuessLikeItemDO[] createArray(int size) {
            return (new MerchantGuessLikeItemDO[size]);
        }

        public MerchantGuessLikeItemDO createInstance(int type) {
            switch (type) {
                case 2778:
                    return (new MerchantGuessLikeItemDO());
                default:
                    return (null);
            }
        }

    };

    public MerchantGuessLikeItemDO() {
    }

    /**
     * The -1 check is what ends each element's record. Without it, a nested read would run into
     * the next element's tags.
     */
    private MerchantGuessLikeItemDO(Parcel in) {
        while (true) {
            int index = in.readInt();
            if (index == -1) break;
            switch (index) {
                case 51650:
                    hoverTips = in.readString();
                    break;
                case 6385:
                    actionType = in.readInt();
                    break;
                case 20029:
                    clickType = in.readInt();
                    break;
                case 15432:
                    icon = in.readString();
                    break;
                case 50542:
                    url = in.readString();
                    break;
                // Tag 9420 is also the title tag in MerchantGuessLikeDO. That causes no clash,
                // because tags only need to be unique within one class.
                case 9420:
                    title = in.readString();
                    break;
            }
        }
    }

    /**
     * Used by MerchantGuessLikeDO.toDPObject. Null or empty input gives null, and null elements
     * stay null in place.
     */
    public static DPObject[] toDPObjectArray(MerchantGuessLikeItemDO[] array) {
        if (array == null || array.length <= 0) return (null);
        DPObject[] newArray = new DPObject[array.length];
        for (int i = 0, n = array.length; i < n; ++i) {
            if (array[i] != null) newArray[i] = array[i].toDPObject();
            else newArray[i] = null;
        }
        return (newArray);
    }

    /**
     * Stops at a key of 0 or below. Each known key reads a String or an int, as its field needs.
     */
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int index = in.readMemberHash16();
            if (index <= 0) break;
            switch (index) {
                case 51650:
                    hoverTips = in.readString();
                    break;
                case 6385:
                    actionType = in.readInt();
                    break;
                case 20029:
                    clickType = in.readInt();
                    break;
                case 15432:
                    icon = in.readString();
                    break;
                case 50542:
                    url = in.readString();
                    break;
                case 9420:
                    title = in.readString();
                    break;
                // Skipping the value of an unknown key keeps the stream aligned with the next
                // member key.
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
     * Builds a DPObject named "MerchantGuessLikeItemDO", using the same key names as the JSON
     * annotations.
     */
    public DPObject toDPObject() {
        return (new DPObject("MerchantGuessLikeItemDO").edit()
                .putString("hoverTips", hoverTips)
                .putInt("actionType", actionType)
                .putInt("clickType", clickType)
                .putString("icon", icon)
                .putString("url", url)
                .putString("title", title)
                .generate());
    }

    /**
     * Serialises with a fresh Gson each call; null strings are omitted by default.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 每个字段前写入其标签，以 -1 结束
    public void writeToParcel(Parcel out, int flags) {
        // All six fields are written, and null strings are allowed. The reader matches by tag, so
        // the order of the pairs may change without breaking it.
        out.writeInt(51650);
        out.writeString(hoverTips);
        out.writeInt(6385);
        out.writeInt(actionType);
        out.writeInt(20029);
        out.writeInt(clickType);
        out.writeInt(15432);
        out.writeString(icon);
        out.writeInt(50542);
        out.writeString(url);
        out.writeInt(9420);
        out.writeString(title);
        // Marks the end of this element's record, both when it is parcelled alone and when it is
        // nested inside the container's typed array.
        out.writeInt(-1);
    }

}
