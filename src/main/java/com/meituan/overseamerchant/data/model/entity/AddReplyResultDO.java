/*
 * Holds the result of adding a reply to a review: the inherited present, code and message fields,
 * plus the ReviewReplyDO that was created. It can be rebuilt two ways. CREATOR and the private
 * Parcel constructor read it back from an Android Parcel written by writeToParcel. ARCHIVE_CREATOR
 * and decode fill it from a mapi archive. In both formats each field is paired with an int tag, so
 * the readers match tags rather than positions. They stop at -1 in the parcel, or at a
 * non-positive key in the archive.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.ArchiveException;
import com.google.gson.annotations.SerializedName;

public class AddReplyResultDO extends MerchantResultDo {
	public static final Parcelable.Creator<AddReplyResultDO> CREATOR = new Parcelable.Creator<AddReplyResultDO>() {

		public AddReplyResultDO[] newArray(int size) {
			return new AddReplyResultDO[size];
		}

		public AddReplyResultDO createFromParcel(Parcel source) {
			return new AddReplyResultDO(source);
		}
	};
	public static final DecodingFactory<AddReplyResultDO> ARCHIVE_CREATOR = new DecodingFactory<AddReplyResultDO>() {

		public AddReplyResultDO[] createArray(int size) {
			return new AddReplyResultDO[size];
		}

		// Only type 46041 yields a present instance. Any other type gives one with present false
		// and the same empty defaults.
		public AddReplyResultDO createInstance(int type) {
			if (type == 46041) {
				return new AddReplyResultDO();
			}
			return new AddReplyResultDO(false);
		}
	};
	@SerializedName("replyInfo")
	public ReviewReplyDO replyInfo;

	public AddReplyResultDO() {
		this.present = true;
		this.code = 0;
		this.message = "";
		// replyInfo starts as a not-present placeholder, so a freshly built object has a non-null
		// reply.
		this.replyInfo = new ReviewReplyDO(false, 0);
	}

	public AddReplyResultDO(boolean isPresent) {
		this.present = isPresent;
		this.code = 0;
		this.message = "";
		this.replyInfo = new ReviewReplyDO(false, 0);
	}

	/**
	 * Reads tag/value pairs until the -1 end marker. An unknown tag is ignored without reading its
	 * value, so any tag not written by writeToParcel would make the next value be read as a tag.
	 */
	private AddReplyResultDO(Parcel source) {
		while (true) {
			int readInt = source.readInt();
			switch (readInt) {
				case -1 :
					return;
				case 2633 :
					this.present = source.readInt() == 1;
					break;
				case 8749 :
					this.code = source.readInt();
					break;
				case 12128 :
					this.message = source.readString();
					break;
				case 56075 :
					this.replyInfo = (ReviewReplyDO) source.readParcelable(
							ReviewReplyDO.class.getClassLoader());
					break;
				default :
					break;
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Each tag here must match a case in the Parcel constructor. The trailing -1 is the only thing
	 * that ends that constructor's loop.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(2633);
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(8749);
		dest.writeInt(this.code);
		dest.writeInt(12128);
		dest.writeString(this.message);
		dest.writeInt(56075);
		dest.writeParcelable(this.replyInfo, flags);
		dest.writeInt(-1);
	}

	/**
	 * Keys may arrive in any order. An unknown key has its value consumed by skipAnyObject so the
	 * following keys still line up, and a key of zero or below ends the object.
	 */
	public void decode(Unarchiver decoder) throws ArchiveException {
		while (true) {
			int key = decoder.readMemberHash16();
			if (key > 0) {
				switch (key) {
					case 2633 :
						this.present = decoder.readBoolean();
						break;
					case 8749 :
						this.code = decoder.readInt();
						break;
					case 12128 :
						this.message = decoder.readString();
						break;
					case 56075 :
						this.replyInfo = decoder.readObject(ReviewReplyDO.ARCHIVE_CREATOR);
						break;
					default :
						decoder.skipAnyObject();
						break;
				}
			} else {
				return;
			}
		}
	}
}
