/*
 * Holds one review entry, with nested reply and image arrays, and moves it through two formats:
 * the archive decoder and Android's Parcel. Both read paths loop over tag/value pairs and pick the
 * field with a switch on the tag, so the order of values in the stream doesn't matter. The same
 * tag constants appear in decode, writeToParcel and the Parcel constructor, so a tag changed in
 * one place must change in all three for a value to round-trip. ARCHIVE_CREATOR makes instances
 * and arrays that decode then fills, and CREATOR rebuilds an instance from what writeToParcel
 * wrote.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ReviewListUnitDO implements Parcelable, Decoding {


    @SerializedName("reviewId")
    public long reviewId;
    @SerializedName("approveCount")
    public String approveCount;
    @SerializedName("replyList")
    public ReviewReplyDO[] replyList;
    @SerializedName("star")
    public int star;
    @SerializedName("userId")
    public long userId;
    @SerializedName("nickName")
    public String nickName;
    /**
     * The JSON key is "isPresent" while the field is present, so Gson fills this field from that
     * key.
     */
    @SerializedName("isPresent")
    public boolean present;
    @SerializedName("starDetail")
    public String starDetail;
    @SerializedName("reportStatus")
    public int reportStatus;
    @SerializedName("consumeShop")
    public String consumeShop;
    @SerializedName("reviewBody")
    public String reviewBody;
    @SerializedName("userFace")
    public String userFace;
    @SerializedName("userLevel")
    public String userLevel;
    @SerializedName("commentTime")
    public String commentTime;
    @SerializedName("viewCount")
    public String viewCount;
    @SerializedName("reviewImages")
    public ReviewImageDO[] reviewImages;

    /**
     * Sets every field to an empty value, using empty strings and zero-length arrays rather than
     * null, so fields that decode never reaches stay empty instead of null. Only present comes
     * from the argument.
     */
    public ReviewListUnitDO(boolean isPresent) {
        this.present = isPresent;
        this.reportStatus = 0;
        this.replyList = new ReviewReplyDO[0];
        this.consumeShop = "";
        this.approveCount = "";
        this.viewCount = "";
        this.reviewImages = new ReviewImageDO[0];
        this.reviewBody = "";
        this.starDetail = "";
        this.star = 0;
        this.commentTime = "";
        this.nickName = "";
        this.userLevel = "";
        this.userFace = "";
        this.userId = 0L;
        this.reviewId = 0L;
    }

    /**
     * Same defaults as the boolean constructor, with present fixed to true; ARCHIVE_CREATOR uses
     * it for the one type value it checks.
     */
    public ReviewListUnitDO() {
        this.present = true;
        this.reportStatus = 0;
        this.replyList = new ReviewReplyDO[0];
        this.consumeShop = "";
        this.approveCount = "";
        this.viewCount = "";
        this.reviewImages = new ReviewImageDO[0];
        this.reviewBody = "";
        this.starDetail = "";
        this.star = 0;
        this.commentTime = "";
        this.nickName = "";
        this.userLevel = "";
        this.userFace = "";
        this.userId = 0L;
        this.reviewId = 0L;
    }

    /**
     * The archive decoder calls this factory to create arrays and empty instances, then calls
     * decode on each instance to fill it.
     */
    public static final DecodingFactory<ReviewListUnitDO> ARCHIVE_CREATOR = new DecodingFactory<ReviewListUnitDO>() {
        @Override
        public ReviewListUnitDO[] createArray(int size) {
            return new ReviewListUnitDO[size];
        }

        @Override
        public ReviewListUnitDO createInstance(int type) {
            // Gives present=true only when type equals this one constant. Any other value, for
            // example 0, yields new ReviewListUnitDO(false); decode can still override present if
            // the stream carries its tag.
            return type == 0x00fba9 ? new ReviewListUnitDO() : new ReviewListUnitDO(false);
        }
    };

    /**
     * Reads tag/value pairs until decoder.readMemberHash16() returns zero or a negative number. Fields are not
     * reset first, so a tag missing from the stream keeps its constructor default, and a repeated
     * tag keeps the last value read.
     */
    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {

        while (true) {
            int i = decoder.readMemberHash16();
            if (i <= 0) break;
            switch (i) {
                // Every tag with no case here is passed to decoder.skipAnyObject().
                default:
                    decoder.skipAnyObject();
                    break;
                case 0x003d69: // viewCount
                    this.viewCount = decoder.readString();
                    break;
                case 0x000a49: // present
                    this.present = decoder.readBoolean();
                    break;
                case 0x0010ff: // reviewBody
                    this.reviewBody = decoder.readString();
                    break;
                case 0x004f19: // userFace
                    this.userFace = decoder.readString();
                    break;
                case 0x001afb: // reviewId
                    this.reviewId = decoder.readLong();
                    break;
                case 0x00a61a: // starDetail
                    this.starDetail = decoder.readString();
                    break;
                case 0x00f567: // commentTime
                    this.commentTime = decoder.readString();
                    break;
                case 0x000cc5:
                    this.userLevel = decoder.readString();
                    break;
                case 0x0083dc:
                    this.reportStatus = decoder.readInt();
                    break;
                case 0x0088ac: // nickName
                    this.nickName = decoder.readString();
                    break;
                case 0x006cb8: // reviewImages
                    // readArray builds each element through ReviewImageDO.ARCHIVE_CREATOR, so
                    // nested images follow the same createInstance-then-decode path as this class.
                    this.reviewImages = decoder.readArray(ReviewImageDO.ARCHIVE_CREATOR);
                    break;
                case 0x007a55: // star
                    this.star = decoder.readInt();
                    break;
                case 0x00a4c3: // consumeShop
                    this.consumeShop = decoder.readString();
                    break;
                case 0x008f1c:
                    // Replies are built through ReviewReplyDO.ARCHIVE_CREATOR and replace the
                    // empty array set by the constructor.
                    this.replyList = decoder.readArray(ReviewReplyDO.ARCHIVE_CREATOR);
                    break;
                case 0x008df6: // userId
                    this.userId = decoder.readLong();
                    break;
                case 0x00a221:
                    this.approveCount = decoder.readString();
                    break;

            }
        }
    }


    @Override
    public int describeContents() {
        // Only plain values and typed arrays are written, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Each value is preceded by its int tag so the Parcel constructor can pick the field. The
        // boolean is stored as 1 or 0; present=false writes 0, which reads back as 0 == 1, which
        // is false.
        out.writeInt(0x000a49); // present
        out.writeInt(present ? 1 : 0);

        out.writeInt(0x0083dc);
        out.writeInt(reportStatus);

        out.writeInt(0x008f1c);
        // writeTypedArray writes the length and then each ReviewReplyDO through its own
        // writeToParcel. A null array is written as -1 and comes back from createTypedArray as
        // null, not as the empty array the constructors set.
        out.writeTypedArray(replyList, flags);

        out.writeInt(0x00a4c3); // consumeShop
        out.writeString(consumeShop);

        out.writeInt(0x00a221); // approveCount
        out.writeString(approveCount);

        out.writeInt(0x003d69); // viewCount
        out.writeString(viewCount);

        out.writeInt(0x006cb8); // reviewImages
        out.writeTypedArray(reviewImages, flags);

        out.writeInt(0x0010ff); // 点评文本
        out.writeString(reviewBody);

        out.writeInt(0x00a61a); // 评星细节
        out.writeString(starDetail);

        out.writeInt(0x007a55); // star
        out.writeInt(star);

        out.writeInt(0x00f567); // 点评时间
        out.writeString(commentTime);

        out.writeInt(0x0088ac); // 用户名
        out.writeString(nickName);

        out.writeInt(0x000cc5); // userLevel
        out.writeString(userLevel);

        out.writeInt(0x004f19);
        out.writeString(userFace);

        out.writeInt(0x008df6);
        // userId and reviewId are longs, so they use writeLong here and readLong in the Parcel
        // constructor; mixing them with writeInt would shift every later read.
        out.writeLong(userId);

        out.writeInt(0x001afb);
        out.writeLong(reviewId);

        // The -1 end marker stops the Parcel constructor's loop, so it must stay last. Every tag
        // written above is positive, so the marker can't be taken for a tag.
        out.writeInt(-1);
    }

    /**
     * Android looks up CREATOR by name to unmarshal this class, and it hands the Parcel to the
     * private constructor.
     */
    public static final Creator<ReviewListUnitDO> CREATOR = new Creator<ReviewListUnitDO>() {
        @Override
        public ReviewListUnitDO createFromParcel(Parcel source) {
            return new ReviewListUnitDO(source);
        }

        @Override
        public ReviewListUnitDO[] newArray(int size) {
            return new ReviewListUnitDO[size];
        }
    };

    // Reads tag/value pairs until the -1 end marker; unknown tags are skipped.
    private ReviewListUnitDO(Parcel in) {
        // Nothing is assigned up front here. A tag missing from the parcel leaves its field at the
        // Java default (null, 0 or false), not at the empty values the public constructors use.
        while (true) {
            int i = in.readInt();
            if (i == -1) break;
            switch (i) {
                default:
                    break;
                case 0x003d69:
                    this.viewCount = in.readString();
                    break;
                case 0x000a49:
                    // Only 1 maps to true, matching the 1 or 0 that writeToParcel writes.
                    this.present = in.readInt() == 1;
                    break;
                case 0x0010ff:
                    this.reviewBody = in.readString();
                    break;
                case 0x004f19:
                    this.userFace = in.readString();
                    break;
                case 0x001afb:
                    this.reviewId = in.readLong();
                    break;
                case 0x00a61a:
                    this.starDetail = in.readString();
                    break;
                case 0x00f567:
                    this.commentTime = in.readString();
                    break;
                case 0x0083dc:
                    this.reportStatus = in.readInt();
                    break;
                case 0x000cc5:
                    this.userLevel = in.readString();
                    break;
                case 0x0088ac:
                    this.nickName = in.readString();
                    break;
                case 0x006cb8:
                    // createTypedArray reads the length that writeTypedArray wrote and rebuilds
                    // each element through ReviewImageDO.CREATOR.
                    this.reviewImages = in.createTypedArray(ReviewImageDO.CREATOR);
                    break;
                case 0x007a55:
                    this.star = in.readInt();
                    break;
                case 0x00a4c3:
                    this.consumeShop = in.readString();
                    break;
                case 0x008df6:
                    this.userId = in.readLong();
                    break;
                case 0x00a221:
                    this.approveCount = in.readString();
                    break;
                case 0x008f1c:
                    this.replyList = in.createTypedArray(ReviewReplyDO.CREATOR);
                    break;

            }
        }
    }

}
