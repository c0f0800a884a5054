/*
 * Holds a title, a price string and a maxNum count alongside the inherited code, msg and
 * isPresent. It converts them between the archive stream (decode), an Android Parcel
 * (writeToParcel and CREATOR), a DPObject and JSON. The Parcel form is a sequence of int tag and
 * value pairs ended by -1. The tags must equal the decimal case labels used by decode and the
 * Parcel constructor, or a field is silently not restored.
 */
package com.meituan.overseamerchant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 商家核销成功返回对象
 */
public class MerchantCheckReceiptDo extends MerchantResultDo {

	public static final DecodingFactory<MerchantCheckReceiptDo> DECODER = new DecodingFactory<MerchantCheckReceiptDo>() {
		public MerchantCheckReceiptDo[] createArray(int size) {
			return (new MerchantCheckReceiptDo[size]);
		}

		public MerchantCheckReceiptDo createInstance(int type) {
			// Only type 0x3c21 yields isPresent true. Every other type still yields an instance,
			// with isPresent false.
			return (type == 0x3c21 ? new MerchantCheckReceiptDo() : new MerchantCheckReceiptDo(false));
		}
	};

	@SerializedName("title")
	public String title;

	@SerializedName("price")
	public String price;

	@SerializedName("maxNum")
	public int maxNum;

	/**
	 * Loops until readMemberHash16 returns zero or less. Known hashes fill their field, and any
	 * other member's value is skipped so that reading stays aligned. Fields the stream omits keep
	 * their constructor defaults.
	 */
	public void decode(Unarchiver dec) throws ArchiveException {
		while (true) {
			int i = dec.readMemberHash16();
			if (i <= 0) {
				break;
			}
			switch (i) {
				case 14057:
					this.title = dec.readString();
					break;
				case 8749:
					this.code = dec.readInt();
					break;
				case 12128:
					this.msg = dec.readString();
					break;
				case 18257:
					this.maxNum = dec.readInt();
					break;
				case 2633:
					this.isPresent = dec.readBoolean();
					break;
				case 50613:
					this.price = dec.readString();
					break;
				default:
					dec.skipAnyObject();
			}
		}
	}

	/**
	 * Stops only at tag -1. Because no public constructor runs, missing fields stay null or 0
	 * rather than "". isPresent is true only when its int is 1.
	 */
	private MerchantCheckReceiptDo(Parcel in) {
		while (true) {
			int i = in.readInt();
			switch (i) {
				case -1:
					return;
				case 14057:
					this.title = in.readString();
					break;
				case 8749:
					this.code = in.readInt();
					break;
				case 12128:
					this.msg = in.readString();
					break;
				case 18257:
					this.maxNum = in.readInt();
					break;
				case 2633:
					this.isPresent = ((in.readInt() == 1));
					break;
				case 50613:
					this.price = in.readString();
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
		out.writeInt(0xa49);
		out.writeInt((this.isPresent ? 1 : 0));
		out.writeInt(0x222d);
		out.writeInt(this.code);
		out.writeInt(0x2f60);
		out.writeString(this.msg);
		// 0x36e9 is 14057 (title), 0xc5b5 is 50613 (price) and 0x4751 is 18257 (maxNum), the same
		// values the Parcel constructor switches on.
		out.writeInt(0x36e9);
		out.writeString(this.title);
		out.writeInt(0xc5b5);
		out.writeString(this.price);
		out.writeInt(0x4751);
		out.writeInt(this.maxNum);
		// Writes the int -1, which ends the Parcel constructor's loop.
		out.writeInt(0xffffffff);
	}

	public static final Parcelable.Creator<MerchantCheckReceiptDo> CREATOR = new Parcelable.Creator<MerchantCheckReceiptDo>() {
		public MerchantCheckReceiptDo createFromParcel(Parcel in) {
			return new MerchantCheckReceiptDo(in);
		}

		public MerchantCheckReceiptDo[] newArray(int size) {
			return new MerchantCheckReceiptDo[size];
		}
	};

	/**
	 * Null or empty input gives null rather than an empty array. Null elements stay null at the
	 * same index.
	 */
	public static DPObject[] toDPObjectArray(MerchantCheckReceiptDo[] array) {
		DPObject[] dpos = null;
		if (array != null && array.length > 0) {
			dpos = new DPObject[array.length];
			int i = 0;
			for (int length = array.length; i < length; i++) {
				MerchantCheckReceiptDo obj = array[i];
				if (obj != null) {
					dpos[i] = obj.toDPObject();
				} else {
					dpos[i] = null;
				}
			}
		}
		return dpos;
	}

	/**
	 * Uses capitalized keys such as "MaxNum", unlike the JSON names such as "maxNum".
	 */
	public DPObject toDPObject() {
		return new DPObject("MerchantCheckReceiptDo").edit().putBoolean("IsPresent", this.isPresent).putInt("Code", this.code).putString("Msg", this.msg)
				.putString("Title", this.title).putString("Price", this.price).putInt("MaxNum", this.maxNum).generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * Sets all strings to "" and maxNum to 0, so that decode overwrites only what the stream
	 * contains.
	 */
	public MerchantCheckReceiptDo() {
		this.isPresent = true;
		this.code = 0;
		this.msg = "";
		this.title = "";
		this.price = "";
		this.maxNum = 0;
	}

	public MerchantCheckReceiptDo(boolean isPresent) {
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.title = "";
		this.price = "";
		this.maxNum = 0;
	}

	public MerchantCheckReceiptDo(boolean isPresent, int flags) {
		int flags2 = flags + 1;
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.title = "";
		this.price = "";
		this.maxNum = 0;
	}
}
