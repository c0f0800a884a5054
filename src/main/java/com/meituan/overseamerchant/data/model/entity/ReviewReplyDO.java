/*
 * Holds one reply to a review and reads or writes it in two formats: decode takes tag/value pairs
 * from an Unarchiver, while writeToParcel pairs with the private Parcel constructor through
 * CREATOR. Tags are matched by switch, so their order in the stream is free. The constants in
 * decode, writeToParcel and the Parcel constructor must agree for a value to survive a round trip.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * ReviewListUnitDO keeps these in replyList and builds them through ARCHIVE_CREATOR during decode
 * and through CREATOR when read from a Parcel.
 */
public class ReviewReplyDO implements Parcelable, Decoding {

    @SerializedName("replyContent")
    public String replyContent;
    @SerializedName("replyReceiver")
    public String replyReceiver;
    @SerializedName("replyWriter")
    public String replyWriter;
    @SerializedName("replyType")
    public int replyType;
    @SerializedName("replyId")
    public long replyId;
    /**
     * Gson fills this field from the JSON key "isPresent".
     */
    @SerializedName("isPresent")
    public boolean present;

    public static final DecodingFactory<ReviewReplyDO> ARCHIVE_CREATOR = new DecodingFactory<ReviewReplyDO>() {
        @Override
        public ReviewReplyDO[] createArray(int size) {
            return new ReviewReplyDO[size];
        }

        @Override
        public ReviewReplyDO createInstance(int type) {
            // Returns a present instance only for this one type constant; every other type value
            // gets present=false until decode reads a present tag.
            return type == 0x00c9e4 ? new ReviewReplyDO() : new ReviewReplyDO(false);
        }
    };

    /**
     * Empty strings and zeros keep fields non-null when decode sees no tag for them.
     */
    public ReviewReplyDO() {
        this.present = true;
        this.replyContent = "";
        this.replyReceiver = "";
        this.replyWriter = "";
        this.replyType = 0;
        this.replyId = 0L;
    }

    public ReviewReplyDO(boolean isPresent) {
        this.present = isPresent;
        this.replyContent = "";
        this.replyReceiver = "";
        this.replyWriter = "";
        this.replyType = 0;
        this.replyId = 0L;
    }

    public ReviewReplyDO(boolean isPresent, int type) {
        this.present = isPresent;
        this.replyContent = "";
        this.replyReceiver = "";
        this.replyWriter = "";
        this.replyType = 0;
        this.replyId = 0L;
    }

    /**
     * Loops until decoder.readMemberHash16() returns a tag of zero or less. Fields without a tag in the stream
     * keep their constructor defaults, and a repeated tag keeps its last value.
     */
    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {

        while (true) {
            int i = decoder.readMemberHash16();
            if (i <= 0) break;
            switch (i) {
                default:
                    decoder.skipAnyObject();
                    break;
                case 0x0005f0:
                    // replyId is a long, and the Parcel side uses writeLong and readLong for it,
                    // so its width stays the same in both formats.
                    this.replyId = decoder.readLong();
                    break;
                case 0x008530:
                    this.replyContent = decoder.readString();
                    break;
                case 0x000a49:
                    this.present = decoder.readBoolean();
                    break;
                case 0x00ecbc:
                    this.replyType = decoder.readInt();
                    break;
                case 0x008cce:
                    this.replyReceiver = decoder.readString();
                    break;
                case 0x00ad34:
                    this.replyWriter = decoder.readString();
                    break;

            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The tag goes first, then the boolean as 1 or 0, so a reply with present=true writes 1,
        // then the Parcel constructor reads 1 == 1, which is true.
        out.writeInt(0x000a49);
        out.writeInt(present ? 1 : 0);

        out.writeInt(0x008530);
        out.writeString(replyContent);

        out.writeInt(0x008cce);
        out.writeString(replyReceiver);

        out.writeInt(0x00ad34);
        out.writeString(replyWriter);

        out.writeInt(0x00ecbc);
        out.writeInt(replyType);

        out.writeInt(0x0005f0);
        out.writeLong(replyId);

        // The -1 end marker ends the read loop and must come after every tag/value pair.
        out.writeInt(-1);
    }

    public static final Creator<ReviewReplyDO> CREATOR = new Creator<ReviewReplyDO>() {
        @Override
        public ReviewReplyDO createFromParcel(Parcel source) {
            return new ReviewReplyDO(source);
        }

        @Override
        public ReviewReplyDO[] newArray(int size) {
            return new ReviewReplyDO[size];
        }
    };

    // Reads tag/value pairs until the -1 end marker; unknown tags are skipped.
    private ReviewReplyDO(Parcel in) {
        // The Parcel constructor sets no defaults, so a field whose tag never appears stays at its
        // Java default: null, 0 or false.
        while (true) {
            int i = in.readInt();
            if (i == -1) break;
            switch (i) {
                default:
                    break;
                case 0x0005f0:
                    this.replyId = in.readLong();
                    break;
                case 0x008530:
                    this.replyContent = in.readString();
                    break;
                case 0x000a49:
                    // Any value other than 1 reads as false.
                    this.present = in.readInt() == 1;
                    break;
                case 0x00ecbc:
                    this.replyType = in.readInt();
                    break;
                case 0x008cce:
                    this.replyReceiver = in.readString();
                    break;
                case 0x00ad34:
                    this.replyWriter = in.readString();
                    break;

            }
        }
    }
}
