/*
 * Carries a shop's review summary: the inherited status fields, a list of ReviewType entries,
 * percentages for one to five stars, the overall star, a score, a total count and a source string.
 * Both constructors give every field an empty default. ARCHIVE_CREATOR and decode fill an instance
 * from a mapi archive, while CREATOR, the private Parcel constructor and writeToParcel copy it
 * through Android parcels. Parcel and archive both key fields with the same int tags. A new field
 * therefore needs its tag in the Parcel constructor, writeToParcel and decode.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class BasicReviewResultDO extends MerchantResultDo {
	public static final Parcelable.Creator<BasicReviewResultDO> CREATOR = new Parcelable.Creator<BasicReviewResultDO>() {

		public BasicReviewResultDO[] newArray(int size) {
			return new BasicReviewResultDO[size];
		}

		public BasicReviewResultDO createFromParcel(Parcel source) {
			return new BasicReviewResultDO(source);
		}
	};
	public static final DecodingFactory<BasicReviewResultDO> ARCHIVE_CREATOR = new DecodingFactory<BasicReviewResultDO>() {

		public BasicReviewResultDO[] createArray(int size) {
			return new BasicReviewResultDO[size];
		}

		public BasicReviewResultDO createInstance(int type) {
			// Type 4018 gives a present instance. Any other type returns one with present false
			// and the same empty defaults.
			if (type == 4018) {
				return new BasicReviewResultDO();
			}
			return new BasicReviewResultDO(false);
		}
	};
	/**
	 * Gson fills these fields from the JSON names in SerializedName. For example, reviewTypeList
	 * fills reviewTypes and star5Per fills star5Percent.
	 */
	@SerializedName("reviewTypeList")
	public ReviewType[] reviewTypes;
	@SerializedName("star5Per")
	public int star5Percent;
	@SerializedName("star4Per")
	public int star4Percent;
	@SerializedName("star3Per")
	public int star3Percent;
	@SerializedName("star2Per")
	public int star2Percent;
	@SerializedName("star1Per")
	public int star1Percent;
	/**
	 * totalCount and score are held as strings. No read path here parses them as numbers.
	 */
	@SerializedName("totalCount")
	public String totalCount;
	@SerializedName("star")
	public int star;
	@SerializedName("score")
	public String score;
	@SerializedName("source")
	public String source;

	/**
	 * Every field gets an empty default: zero for the ints, empty strings, and an empty
	 * reviewTypes array. A field that decoding never touches therefore keeps these values instead
	 * of null.
	 */
	public BasicReviewResultDO() {
		this.present = true;
		this.code = 0;
		this.message = "";
		this.reviewTypes = new ReviewType[0];
		this.star5Percent = 0;
		this.star4Percent = 0;
		this.star3Percent = 0;
		this.star2Percent = 0;
		this.star1Percent = 0;
		this.totalCount = "";
		this.star = 0;
		this.score = "";
		this.source = "";
	}

	/**
	 * Uses the same defaults as the no-argument constructor. Only present differs, taking the
	 * caller's value.
	 */
	public BasicReviewResultDO(boolean isPresent) {
		this.present = isPresent;
		this.code = 0;
		this.message = "";
		this.reviewTypes = new ReviewType[0];
		this.star5Percent = 0;
		this.star4Percent = 0;
		this.star3Percent = 0;
		this.star2Percent = 0;
		this.star1Percent = 0;
		this.totalCount = "";
		this.star = 0;
		this.score = "";
		this.source = "";
	}

	/**
	 * Tags are matched by value, not by position, so the write order in writeToParcel can change
	 * without breaking this reader. -1 ends the loop. An unknown tag reads no value, so the reader
	 * gets out of step if one appears.
	 */
	private BasicReviewResultDO(Parcel source) {
		while (true) {
			int readInt = source.readInt();
			switch (readInt) {
				case -1 :
					return;
				case 2633 :
					this.present = source.readInt() == 1;
					break;
				case 2917 :
					this.star3Percent = source.readInt();
					break;
				case 4128 :
					this.star5Percent = source.readInt();
					break;
				case 8749 :
					this.code = source.readInt();
					break;
				case 8870 :
					this.star1Percent = source.readInt();
					break;
				case 12128 :
					this.message = source.readString();
					break;
				case 19122 :
					this.score = source.readString();
					break;
				case 31317 :
					this.star = source.readInt();
					break;
				case 34674 :
					this.totalCount = source.readString();
					break;
				case 40834 :
					this.star4Percent = source.readInt();
					break;
				case 46789 :
					this.star2Percent = source.readInt();
					break;
				case 51150 :
					this.source = source.readString();
					break;
				case 60971 :
					// Pairs with writeTypedArray in writeToParcel. Each ReviewType is rebuilt
					// through its own CREATOR.
					this.reviewTypes = source.createTypedArray(ReviewType.CREATOR);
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
	 * Writes every field, defaults included, as a tag followed by its value, then ends with -1.
	 * Strings use writeString, and ints use writeInt, matching the reads in the Parcel
	 * constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(2633);
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(8749);
		dest.writeInt(this.code);
		dest.writeInt(12128);
		dest.writeString(this.message);
		dest.writeInt(60971);
		// writeTypedArray also records the array length, which createTypedArray needs to rebuild
		// the same number of ReviewType entries.
		dest.writeTypedArray(this.reviewTypes, flags);
		dest.writeInt(4128);
		dest.writeInt(this.star5Percent);
		dest.writeInt(40834);
		dest.writeInt(this.star4Percent);
		dest.writeInt(2917);
		dest.writeInt(this.star3Percent);
		dest.writeInt(46789);
		dest.writeInt(this.star2Percent);
		dest.writeInt(8870);
		dest.writeInt(this.star1Percent);
		dest.writeInt(34674);
		dest.writeString(this.totalCount);
		dest.writeInt(31317);
		dest.writeInt(this.star);
		dest.writeInt(19122);
		dest.writeString(this.score);
		dest.writeInt(51150);
		dest.writeString(this.source);
		dest.writeInt(-1);
	}

	/**
	 * Each known key reads a value of its field's type. Any other key is consumed by skipAnyObject
	 * so the rest of the object still lines up, and a key of zero or below returns.
	 */
	public void decode(Unarchiver decoder) throws ArchiveException {
		while (true) {
			int key = decoder.readMemberHash16();
			if (key > 0) {
				switch (key) {
					case 2633 :
						this.present = decoder.readBoolean();
						break;
					case 2917 :
						this.star3Percent = decoder.readInt();
						break;
					case 4128 :
						this.star5Percent = decoder.readInt();
						break;
					case 8749 :
						this.code = decoder.readInt();
						break;
					case 8870 :
						this.star1Percent = decoder.readInt();
						break;
					case 12128 :
						this.message = decoder.readString();
						break;
					case 19122 :
						this.score = decoder.readString();
						break;
					case 31317 :
						this.star = decoder.readInt();
						break;
					case 34674 :
						this.totalCount = decoder.readString();
						break;
					case 40834 :
						this.star4Percent = decoder.readInt();
						break;
					case 46789 :
						this.star2Percent = decoder.readInt();
						break;
					case 51150 :
						this.source = decoder.readString();
						break;
					case 60971 :
						// The ReviewType array is built through ReviewType.ARCHIVE_CREATOR.
						this.reviewTypes = decoder.readArray(ReviewType.ARCHIVE_CREATOR);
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
