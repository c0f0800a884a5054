/*
 * Models one entry of MessageCenterDO's group list: type, link, content, unread count kept as
 * text, timestamp, title, icon and a present flag. Like its sibling entities, it is filled by
 * keyed decoding from the archive decoder, which skips unknown keys. It round-trips through an
 * Android Parcel as key-value pairs ended by -1. MessageCenterDO relies on ARCHIVE_CREATOR and
 * CREATOR to build these objects and their arrays.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MessageGroupDO implements Parcelable, Decoding {

    public static final DecodingFactory<MessageGroupDO> ARCHIVE_CREATOR = new DecodingFactory<MessageGroupDO>() {

        @Override
        public MessageGroupDO[] createArray(int size) {
            return new MessageGroupDO[size];
        }

        @Override
        public MessageGroupDO createInstance(int type) {
            // Type 61882 gives isPresent true and any other type false; every other field starts
            // empty or zero.
            return type == 61882 ? new MessageGroupDO() : new MessageGroupDO(false);
        }

    };

    public static final Parcelable.Creator<MessageGroupDO> CREATOR = new Parcelable.Creator<MessageGroupDO>() {

        @Override
        public MessageGroupDO createFromParcel(Parcel source) {
            return new MessageGroupDO(source);
        }

        @Override
        public MessageGroupDO[] newArray(int size) {
            return new MessageGroupDO[size];
        }

    };

    @SerializedName("isPresent")
    public boolean isPresent;

    @SerializedName("type")
    public int type;

    @SerializedName("link")
    public String link;

    @SerializedName("content")
    public String content;

    /**
     * Held as a string, not a number: decode, both parcel paths and Gson all treat it as text.
     */
    @SerializedName("unreadCount")
    public String unreadCount;

    /**
     * The only long field. Both readers use readLong for key 8238 and writeToParcel uses
     * writeLong, so all three must stay matched or every later key is misread.
     */
    @SerializedName("timeStamp")
    public long timeStamp;

    @SerializedName("title")
    public String title;

    @SerializedName("icon")
    public String icon;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            // A key of zero or less ends the group; the case order here need not match the write
            // order.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }
            switch (key) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 882:
                    this.type = decoder.readInt();
                    break;
                case 45243:
                    this.icon = decoder.readString();
                    break;
                case 22454:
                    this.content = decoder.readString();
                    break;
                case 8238:
                    this.timeStamp = decoder.readLong();
                    break;
                case 43283:
                    this.unreadCount = decoder.readString();
                    break;
                case 9278:
                    this.link = decoder.readString();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(882);
        dest.writeInt(this.type);
        dest.writeInt(9278);
        dest.writeString(this.link);
        dest.writeInt(22454);
        dest.writeString(this.content);
        dest.writeInt(43283);
        dest.writeString(this.unreadCount);
        dest.writeInt(8238);
        dest.writeLong(this.timeStamp);
        dest.writeInt(14057);
        dest.writeString(this.title);
        dest.writeInt(45243);
        dest.writeString(this.icon);
        // -1 closes the record, so when groups sit in a typed array the reader stops before the
        // next element's data.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field whose key is absent keeps its Java default, so its strings would be null rather than
     * "".
     */
    private MessageGroupDO(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }
            switch (key) {
                case 2633:
                    this.isPresent = (in.readInt() == 1);
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 882:
                    this.type = in.readInt();
                    break;
                case 45243:
                    this.icon = in.readString();
                    break;
                case 22454:
                    this.content = in.readString();
                    break;
                case 8238:
                    this.timeStamp = in.readLong();
                    break;
                case 43283:
                    this.unreadCount = in.readString();
                    break;
                case 9278:
                    this.link = in.readString();
                    break;
            }
        }
    }

    /**
     * Every string starts as "" and every number at 0, so no field is null before decoding.
     */
    public MessageGroupDO() {
        this.isPresent = true;
        this.type = 0;
        this.link = "";
        this.content = "";
        this.unreadCount = "";
        this.timeStamp = 0;
        this.title = "";
        this.icon = "";
    }

    public MessageGroupDO(boolean isPresent) {
        this.isPresent = isPresent;
        this.type = 0;
        this.link = "";
        this.content = "";
        this.unreadCount = "";
        this.timeStamp = 0;
        this.title = "";
        this.icon = "";
    }

}
