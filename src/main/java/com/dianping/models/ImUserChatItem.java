/*
 * Holds one chat-list entry: the shop, the user, the last message and its time, the unread count
 * and a few integer flags. The entry moves between four formats: an Android Parcel, an archive
 * stream read by decode, a DPObject built by toDPObject, and JSON produced by Gson from the
 * @SerializedName keys. writeToParcel and the private Parcel constructor share one integer tag per
 * field and a closing -1, and decode matches the same tag values from the Unarchiver. The DPObject
 * keys are a separate set: only "blocked" and "chatGroupId" are lower camel case, and the rest are
 * capitalised, such as "ChatType".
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

import java.io.Serializable;

public class ImUserChatItem implements Parcelable, Decoding, Serializable {


    /**
     * 是否黑名单
     */
    @SerializedName("blocked")
    public int blocked;

    /**
     * 群组id
     */
    @SerializedName("chatGroupId")
    public int chatGroupId;
    /**
     * 聊天类型
     */
    @SerializedName("chatType")
    public int chatType;
    /**
     * 商户logo
     */
    @SerializedName("shopLogo")
    public String shopLogo;
    /**
     * 商户type
     */
    @SerializedName("shopType")
    public int shopType;
    /**
     * 最新一条聊天记录
     */
    @SerializedName("lastMessge")
    public String lastMessge;
    /**
     * 最新一条聊天记录时间
     */
    @SerializedName("lastMessgeTimeStr")
    public String lastMessgeTimeStr;

    /**
     * 未读次数
     */
    @SerializedName("unReadNum")
    public int unReadNum;
    /**
     * 商户Id
     */
    @SerializedName("shopId")
    public String shopId;
    /**
     * 用户Id
     */
    @SerializedName("userId")
    public String userId;
    /**
     * 从哪个商户拿来的
     */
    @SerializedName("fromShop")
    public String fromShop;
    /**
     * user头像
     */
    @SerializedName("userFace")
    public String userFace;
    /**
     * 用户名字
     */
    @SerializedName("userName")
    public String userName;

    /**
     * 商户跳转Url
     */
    @SerializedName("url")
    public String url;
    /**
     * 分店名称
     */
    @SerializedName("branchName")
    public String branchName;

    /**
     * 时间范围
     */
    @SerializedName("rangeTime")
    public int rangeTime;

    /**
     * Android calls createFromParcel when it rebuilds an entry from a Parcel. That call hands the
     * Parcel to the private constructor, which reads tag/value pairs until it reaches -1.
     */
    public static final Creator<ImUserChatItem> CREATOR = new Creator<ImUserChatItem>() {

        public ImUserChatItem createFromParcel(Parcel in) {
            return new ImUserChatItem(in);
        }

        public ImUserChatItem[] newArray(int size) {
            return (new ImUserChatItem[size]);
        }

    };
    /**
     * Archive readers use this factory to get blank instances, which decode then fills.
     * createArray sizes the result arrays for readArray.
     */
    public static final DecodingFactory<ImUserChatItem> DECODER = new DecodingFactory<ImUserChatItem>() {

        public ImUserChatItem[] createArray(int size) {
            return (new ImUserChatItem[size]);
        }

        public ImUserChatItem createInstance(int type) {
            // Only type code 9580 yields an object. createInstance(9580) returns an empty entry,
            // while any other code, such as 0, returns null, so callers must handle a null
            // instance.
            switch (type) {
                case 9580:
                    return (new ImUserChatItem());
                default:
                    return (null);
            }
        }

    };

    /**
     * Leaves every int field at 0 and every String field null. The DECODER and Gson both create
     * instances through this constructor before filling them.
     */
    public ImUserChatItem() {
    }

    /**
     * Reads pairs in a loop. Each tag picks both the target field and whether readInt or
     * readString consumes the value that follows. Because the tag decides the field, the reader
     * does not depend on the order the writer used. A field whose tag never appears keeps its
     * default.
     */
    private ImUserChatItem(Parcel in) {
        while (true) {
            int index = in.readInt();
            // -1 is the last int that writeToParcel emits, so reaching it means every field
            // written for this entry has been read.
            if (index == -1) break;
            switch (index) {
                case 8020:
                    blocked = in.readInt();
                    break;
                case 60273:
                    chatGroupId = in.readInt();
                    break;
                case 55125:
                    chatType = in.readInt();
                    break;
                case 58019:
                    shopLogo = in.readString();
                    break;
                case 14389:
                    shopType = in.readInt();
                    break;
                case 51276:
                    lastMessge = in.readString();
                    break;
                case 1051:
                    lastMessgeTimeStr = in.readString();
                    break;
                case 41999:
                    unReadNum = in.readInt();
                    break;
                case 31070:
                    shopId = in.readString();
                    break;
                case 36342:
                    userId = in.readString();
                    break;
                case 23625:
                    fromShop = in.readString();
                    break;
                case 20249:
                    userFace = in.readString();
                    break;
                case 37603:
                    userName = in.readString();
                    break;
                case 19790:
                    url = in.readString();
                    break;
                case 34843:
                    branchName = in.readString();
                    break;
                case 29487:
                    rangeTime = in.readInt();
                    break;
            }
        }
    }

    /**
     * Null or zero-length input returns null rather than an empty array. A null element stays null
     * at the same index, so [a, null] becomes [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(ImUserChatItem[] array) {
        if (array == null || array.length <= 0) return (null);
        DPObject[] newArray = new DPObject[array.length];
        for (int i = 0, n = array.length; i < n; ++i) {
            if (array[i] != null) newArray[i] = array[i].toDPObject();
            else newArray[i] = null;
        }
        return (newArray);
    }

    /**
     * Fills this entry from an archive stream. The loop reads a member key, then reads the value
     * with the type that key implies, and repeats.
     */
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int index = in.readMemberHash16();
            // A key of zero or below marks the end of this object's members, so the loop stops and
            // later data is left for the caller.
            if (index <= 0) break;
            switch (index) {
                case 8020:
                    blocked = in.readInt();
                    break;
                case 60273:
                    chatGroupId = in.readInt();
                    break;
                case 55125:
                    chatType = in.readInt();
                    break;
                case 58019:
                    shopLogo = in.readString();
                    break;
                case 14389:
                    shopType = in.readInt();
                    break;
                case 51276:
                    lastMessge = in.readString();
                    break;
                case 1051:
                    lastMessgeTimeStr = in.readString();
                    break;
                case 41999:
                    unReadNum = in.readInt();
                    break;
                case 31070:
                    shopId = in.readString();
                    break;
                case 36342:
                    userId = in.readString();
                    break;
                case 23625:
                    fromShop = in.readString();
                    break;
                case 20249:
                    userFace = in.readString();
                    break;
                case 37603:
                    userName = in.readString();
                    break;
                case 19790:
                    url = in.readString();
                    break;
                case 34843:
                    branchName = in.readString();
                    break;
                case 29487:
                    rangeTime = in.readInt();
                    break;
                // An unrecognised key still has a value in the stream. skipAnyObject consumes that
                // value so the next readMemberHash16 starts at the following key instead of inside
                // the skipped value.
                default:
                    in.skipAnyObject();
                    break;
            }
        }
    }

    /**
     * Returns 0, meaning the Parcel holds no file descriptors.
     */
    public int describeContents() {
        return (0);
    }

    /**
     * Builds a new DPObject named "ImUserChatItem" through edit() and generate(). Code that reads
     * fields back must use these exact key strings, for example "UnReadNum", not the JSON name
     * "unReadNum".
     */
    public DPObject toDPObject() {
        return (new DPObject("ImUserChatItem").edit()
                .putInt("blocked", blocked)
                .putInt("chatGroupId", chatGroupId)
                .putInt("ChatType", chatType)
                .putString("ShopLogo", shopLogo)
                .putInt("ShopType", shopType)
                .putString("LastMessge", lastMessge)
                .putString("LastMessgeTimeStr", lastMessgeTimeStr)
                .putInt("UnReadNum", unReadNum)
                .putString("ShopId", shopId)
                .putString("UserId", userId)
                .putString("FromShop", fromShop)
                .putString("UserFace", userFace)
                .putString("UserName", userName)
                .putString("Url", url)
                .putString("BranchName", branchName)
                .putInt("RangeTime", rangeTime)
                .generate());
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // 每个字段前写入其标签，以 -1 结束
    public void writeToParcel(Parcel out, int flags) {
        // Writes all sixteen fields every time, including null strings. Parcel.writeString accepts
        // null, and the matching readString returns null.
        out.writeInt(8020);
        out.writeInt(blocked);
        out.writeInt(60273);
        out.writeInt(chatGroupId);
        out.writeInt(55125);
        out.writeInt(chatType);
        out.writeInt(58019);
        out.writeString(shopLogo);
        out.writeInt(14389);
        out.writeInt(shopType);
        out.writeInt(51276);
        out.writeString(lastMessge);
        out.writeInt(1051);
        out.writeString(lastMessgeTimeStr);
        out.writeInt(41999);
        out.writeInt(unReadNum);
        out.writeInt(31070);
        out.writeString(shopId);
        out.writeInt(36342);
        out.writeString(userId);
        out.writeInt(23625);
        out.writeString(fromShop);
        out.writeInt(20249);
        out.writeString(userFace);
        out.writeInt(37603);
        out.writeString(userName);
        out.writeInt(19790);
        out.writeString(url);
        out.writeInt(34843);
        out.writeString(branchName);
        out.writeInt(29487);
        out.writeInt(rangeTime);
        // Must stay the final write. Without it the constructor's loop would read past this entry
        // and treat the following data as tags.
        out.writeInt(-1);
    }

}
