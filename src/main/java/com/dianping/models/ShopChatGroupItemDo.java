/*
 * Describes one chat-group row (group and last-message ids, unread count, a blocked value, last
 * message text and time string, user and shop identity and display fields) and converts it between
 * Parcel, archive Unarchiver, DPObject and Gson JSON forms. writeToParcel emits sixteen tagged
 * fields ending in -1. The Parcel constructor and decode each dispatch with a switch over the same
 * sixteen tags. Adding a field therefore means adding its tag to the writer, to both switches and
 * to toDPObject. DECODER creates instances only for type code 44245.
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

public class ShopChatGroupItemDo implements Parcelable, Decoding {

    /**
     * Any type code other than 44245 returns null instead of an instance.
     */
    public static final DecodingFactory<ShopChatGroupItemDo> DECODER = new DecodingFactory<ShopChatGroupItemDo>() {
        @Override
        public ShopChatGroupItemDo[] createArray(int count) {
            return new ShopChatGroupItemDo[count];
        }

        @Override
        public ShopChatGroupItemDo createInstance(int type) {
            if (type == 44245) {
                return new ShopChatGroupItemDo();
            }
            return null;
        }

    };

    public static final Creator<ShopChatGroupItemDo> CREATOR = new Creator<ShopChatGroupItemDo>() {
        @Override
        public ShopChatGroupItemDo createFromParcel(Parcel in) {
            return new ShopChatGroupItemDo(in);
        }

        @Override
        public ShopChatGroupItemDo[] newArray(int size) {
            return new ShopChatGroupItemDo[size];
        }
    };

    @SerializedName("chatGroupId")
    public int chatGroupId;
    /**
     * Kept as text exactly as received; this class does no parsing of it.
     */
    @SerializedName("lastMessageTimeStr")
    public String lastMessageTimeStr;
    @SerializedName("userId")
    public String userId;
    @SerializedName("rangeTime")
    public int rangeTime;
    @SerializedName("lastMessage")
    public String lastMessage;
    @SerializedName("userFace")
    public String userFace;
    @SerializedName("shopType")
    public int shopType;
    @SerializedName("cityName")
    public String cityName;
    @SerializedName("shopLogo")
    public String shopLogo;
    @SerializedName("shopId")
    public String shopId;
    @SerializedName("fromShop")
    public String fromShop;
    @SerializedName("branchName")
    public String branchName;
    /**
     * An int in every encoding here, not a boolean.
     */
    @SerializedName("blocked")
    public int blocked;
    @SerializedName("userName")
    public String userName;
    @SerializedName("unReadNum")
    public int unReadNum;
    @SerializedName("lastMessageId")
    public int lastMessageId;

    public ShopChatGroupItemDo() {
    }

    /**
     * Each tag selects one field and the matching read call: readString for text fields and
     * readInt for numbers. A tag not in the switch assigns nothing. The loop returns only when it
     * reads -1, which writeToParcel appends last.
     */
    private ShopChatGroupItemDo(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                // Case order has no effect. The writer emits tags in its own order, and each tag
                // is matched by value.
                switch (read) {
                    case 1723:
                        lastMessageId = in.readInt();
                        break;
                    case 3217:
                        unReadNum = in.readInt();
                        break;
                    case 3308:
                        userName = in.readString();
                        break;
                    case 8020:
                        blocked = in.readInt();
                        break;
                    case 9193:
                        branchName = in.readString();
                        break;
                    case 13327:
                        fromShop = in.readString();
                        break;
                    case 13467:
                        shopId = in.readString();
                        break;
                    case 17062:
                        shopLogo = in.readString();
                        break;
                    case 29140:
                        cityName = in.readString();
                        break;
                    case 38971:
                        shopType = in.readInt();
                        break;
                    case 43231:
                        userFace = in.readString();
                        break;
                    case 47528:
                        lastMessage = in.readString();
                        break;
                    case 51865:
                        rangeTime = in.readInt();
                        break;
                    case 57453:
                        userId = in.readString();
                        break;
                    case 58549:
                        lastMessageTimeStr = in.readString();
                        break;
                    case 60273:
                        chatGroupId = in.readInt();
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * A null or zero-length input returns null. Otherwise each element goes through toDPObject,
     * and null elements stay null at their index.
     */
    public static DPObject[] toDPObjectArray(ShopChatGroupItemDo[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] dpArray = new DPObject[array.length];
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] != null) {
                dpArray[i] = array[i].toDPObject();
            } else {
                dpArray[i] = null;
            }
        }
        return dpArray;
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int read = in.readMemberHash16();
            if (read <= 0) {
                return;
            }
            switch (read) {
                case 1723:
                    lastMessageId = in.readInt();
                    break;
                case 3217:
                    unReadNum = in.readInt();
                    break;
                case 3308:
                    userName = in.readString();
                    break;
                case 8020:
                    blocked = in.readInt();
                    break;
                case 9193:
                    branchName = in.readString();
                    break;
                case 13327:
                    fromShop = in.readString();
                    break;
                case 13467:
                    shopId = in.readString();
                    break;
                case 17062:
                    shopLogo = in.readString();
                    break;
                case 29140:
                    cityName = in.readString();
                    break;
                case 38971:
                    shopType = in.readInt();
                    break;
                case 43231:
                    userFace = in.readString();
                    break;
                case 47528:
                    lastMessage = in.readString();
                    break;
                case 51865:
                    rangeTime = in.readInt();
                    break;
                case 57453:
                    userId = in.readString();
                    break;
                case 58549:
                    lastMessageTimeStr = in.readString();
                    break;
                case 60273:
                    chatGroupId = in.readInt();
                    break;
                default:
                    in.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Puts all sixteen fields under their Java field names, with text fields as strings and
     * numbers as ints. Null strings go to putString unchanged.
     */
    public DPObject toDPObject() {
        return new DPObject("ShopChatGroupItemDo")
                .edit()
                .putString("lastMessageTimeStr", lastMessageTimeStr)
                .putInt("rangeTime", rangeTime)
                .putString("fromShop", fromShop)
                .putString("shopLogo", shopLogo)
                .putString("userFace", userFace)
                .putString("userId", userId)
                .putInt("chatGroupId", chatGroupId)
                .putInt("blocked", blocked)
                .putInt("unReadNum", unReadNum)
                .putString("lastMessage", lastMessage)
                .putInt("lastMessageId", lastMessageId)
                .putString("userName", userName)
                .putString("branchName", branchName)
                .putString("cityName", cityName)
                .putInt("shopType", shopType)
                .putString("shopId", shopId).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order differs from the switch order in both readers. Both readers accept any
        // order, because they dispatch on each tag.
        out.writeInt(58549);
        out.writeString(lastMessageTimeStr);

        out.writeInt(51865);
        out.writeInt(rangeTime);

        out.writeInt(13327);
        out.writeString(fromShop);

        out.writeInt(17062);
        out.writeString(shopLogo);

        out.writeInt(43231);
        out.writeString(userFace);

        out.writeInt(57453);
        out.writeString(userId);

        out.writeInt(60273);
        out.writeInt(chatGroupId);

        out.writeInt(8020);
        out.writeInt(blocked);

        out.writeInt(3217);
        out.writeInt(unReadNum);

        out.writeInt(47528);
        out.writeString(lastMessage);

        out.writeInt(1723);
        out.writeInt(lastMessageId);

        out.writeInt(3308);
        out.writeString(userName);

        out.writeInt(9193);
        out.writeString(branchName);

        out.writeInt(29140);
        out.writeString(cityName);

        out.writeInt(38971);
        out.writeInt(shopType);

        out.writeInt(13467);
        out.writeString(shopId);


        // Final sentinel. Without it the Parcel constructor's loop would not return after the last
        // field.
        out.writeInt(-1);
    }
}
