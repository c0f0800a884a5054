/*
 * Carries the message center reply: the inherited present flag, code and message, plus an array of
 * MessageGroupDO groups. decode reads keyed members until a key of zero or less, passing
 * MessageGroupDO.ARCHIVE_CREATOR for the group array. writeToParcel writes each key and its value,
 * the groups as a typed array, and ends with -1; the private Parcel constructor reads these back
 * by key. toJson renders the same object with Gson.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MessageCenterDO extends MerchantResultDo {
    public static final DecodingFactory<MessageCenterDO> ARCHIVE_CREATOR = new DecodingFactory<MessageCenterDO>() {
        @Override
        public MessageCenterDO[] createArray(int size) {
            return new MessageCenterDO[size];
        }

        @Override
        public MessageCenterDO createInstance(int type) {
            // Type 63951 gives a present instance and any other type present false; both start
            // with no groups.
            return (type == 63951) ? new MessageCenterDO() : new MessageCenterDO(false);
        }
    };
    public static final Creator<MessageCenterDO> CREATOR = new Creator<MessageCenterDO>() {
        @Override
        public MessageCenterDO createFromParcel(Parcel parcel) {
            return new MessageCenterDO(parcel);
        }

        @Override
        public MessageCenterDO[] newArray(int size) {
            return new MessageCenterDO[size];
        }
    };

    @SerializedName("messageList")
    public MessageGroupDO[] messageList;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                return;
            }
            switch (key) {
                case 2633:
                    this.present = decoder.readBoolean();
                    break;
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 12128:
                    this.message = decoder.readString();
                    break;
                case 24190:
                    // Uses MessageGroupDO's decoding factory to create the group array and its
                    // elements.
                    this.messageList = decoder.readArray(MessageGroupDO.ARCHIVE_CREATOR);
                    break;
                default:
                    decoder.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(2633);
        p.writeInt(this.present ? 1 : 0);
        p.writeInt(8749);
        p.writeInt(this.code);
        p.writeInt(12128);
        p.writeString(this.message);
        p.writeInt(24190);
        // The typed array is written as a length followed by each group's own writeToParcel
        // output; createTypedArray with MessageGroupDO.CREATOR reverses this when reading.
        p.writeTypedArray(this.messageList, flags);
        p.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keys are dispatched as they are read, so the order writeToParcel uses is not required; the
     * loop exits on -1.
     */
    private MessageCenterDO(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                return;
            }
            switch (key) {
                case 2633:
                    this.present = in.readInt() == 1;
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 12128:
                    this.message = in.readString();
                    break;
                case 24190:
                    this.messageList = in.createTypedArray(MessageGroupDO.CREATOR);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    public MessageCenterDO() {
        this.present = true;
        this.code = 0;
        this.message = "";
        // The empty group array keeps messageList non-null until decoding replaces it.
        this.messageList = new MessageGroupDO[0];
    }

    public MessageCenterDO(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.messageList = new MessageGroupDO[0];
    }
}
