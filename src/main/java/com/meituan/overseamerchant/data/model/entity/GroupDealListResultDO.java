/*
 * Wraps a list of deal groups, held as SpuDetailDo entries, alongside the inherited present, code
 * and message fields. ARCHIVE_CREATOR and decode fill it from a mapi archive response. CREATOR,
 * the private Parcel constructor and writeToParcel pass it through Android parcels. Each format
 * tags every field with an int key, so the dealGroupList tag must match in all three methods.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class GroupDealListResultDO extends MerchantResultDo {
	public static final Parcelable.Creator<GroupDealListResultDO> CREATOR = new Parcelable.Creator<GroupDealListResultDO>() {

		public GroupDealListResultDO[] newArray(int size) {
			return new GroupDealListResultDO[size];
		}

		public GroupDealListResultDO createFromParcel(Parcel source) {
			return new GroupDealListResultDO(source);
		}
	};
	public static final DecodingFactory<GroupDealListResultDO> ARCHIVE_CREATOR = new DecodingFactory<GroupDealListResultDO>() {

		public GroupDealListResultDO[] createArray(int size) {
			return new GroupDealListResultDO[size];
		}

		public GroupDealListResultDO createInstance(int type) {
			// Type 13421 gives a present result with an empty list. Any other type gives one with
			// present false.
			if (type == 13421) {
				return new GroupDealListResultDO();
			}
			return new GroupDealListResultDO(false);
		}
	};
	@SerializedName("dealGroupList")
	public SpuDetailDo[] dealGroupList;

	/**
	 * dealGroupList defaults to an empty array, so a response without that key leaves a
	 * zero-length list rather than null.
	 */
	public GroupDealListResultDO() {
		this.present = true;
		this.code = 0;
		this.message = "";
		this.dealGroupList = new SpuDetailDo[0];
	}

	public GroupDealListResultDO(boolean isPresent) {
		this.present = isPresent;
		this.code = 0;
		this.message = "";
		this.dealGroupList = new SpuDetailDo[0];
	}

	/**
	 * Loops over tag/value pairs until -1. An unrecognised tag reads no value, so the value after
	 * it would be taken as the next tag.
	 */
	private GroupDealListResultDO(Parcel source) {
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
				case 44032 :
					this.dealGroupList = source.createTypedArray(SpuDetailDo.CREATOR);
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
	 * Order is free as long as each tag is directly followed by its value and -1 comes last.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(2633);
		dest.writeInt(this.present ? 1 : 0);
		dest.writeInt(8749);
		dest.writeInt(this.code);
		dest.writeInt(12128);
		dest.writeString(this.message);
		dest.writeInt(44032);
		dest.writeTypedArray(this.dealGroupList, flags);
		dest.writeInt(-1);
	}

	/**
	 * Stops at the first key of zero or below. Keys not listed have their values skipped with
	 * skipAnyObject.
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
					case 44032 :
						// Each element is created through SpuDetailDo.ARCHIVE_CREATOR.
						this.dealGroupList = decoder.readArray(SpuDetailDo.ARCHIVE_CREATOR);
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
