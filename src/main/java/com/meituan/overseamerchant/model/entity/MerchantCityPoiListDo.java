/*
 * Wraps an array of MerchantCityPoiDo with the inherited code, msg and isPresent. It converts the
 * whole tree between the archive stream, an Android Parcel, a DPObject and JSON. Each conversion
 * recurses into the array through the matching MerchantCityPoiDo member, which in turn recurses
 * into MerchantPoiDo. The result is a three-level structure: list, then city, then POIs. Parcel
 * fields are int tag and value pairs ended by -1.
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
 * 根据城市返回的poi列表对象
 */
public class MerchantCityPoiListDo extends MerchantResultDo {
	public static final DecodingFactory<MerchantCityPoiListDo> DECODER = new DecodingFactory<MerchantCityPoiListDo>() {
		public MerchantCityPoiListDo[] createArray(int size) {
			return (new MerchantCityPoiListDo[size]);
		}

		public MerchantCityPoiListDo createInstance(int type) {
			// Only type 0x754 yields isPresent true. Other types still give an instance, with
			// isPresent false.
			return (type == 0x754 ? new MerchantCityPoiListDo() : new MerchantCityPoiListDo(false));
		}
	};

	@SerializedName("cityPois")
	public MerchantCityPoiDo[] cityPois;

	/**
	 * Stops at a member hash of zero or less, and skips unknown members so that the stream stays
	 * aligned. cityPois keeps its empty array unless the stream carries it.
	 */
	public void decode(Unarchiver decoder) throws ArchiveException {
		while (true) {
			int key = decoder.readMemberHash16();
			if (key <= 0) {
				break;
			}
			switch (key) {
				case 8749:
					this.code = decoder.readInt();
					break;
				case 12128:
					this.msg = decoder.readString();
					break;
				case 62602:
					// Each element is built by MerchantCityPoiDo.DECODER, so its createInstance
					// rule sets each city's isPresent.
					this.cityPois = decoder.readArray(MerchantCityPoiDo.DECODER);
					break;
				case 2633:
					this.isPresent = decoder.readBoolean();
					break;
				default:
					decoder.skipAnyObject();
			}
		}
	}

	/**
	 * Reads tag/value pairs until -1. Fields with no tag stay at Java defaults, so cityPois may be
	 * null here.
	 */
	private MerchantCityPoiListDo(Parcel in) {
		while (true) {
			int key = in.readInt();
			switch (key) {
				case -1:
					return;
				case 8749:
					this.code = in.readInt();
					break;
				case 12128:
					this.msg = in.readString();
					break;
				case 62602:
					// Pairs with writeTypedArray below. A null array written as length -1 comes
					// back null.
					this.cityPois = in.createTypedArray(MerchantCityPoiDo.CREATOR);
					break;
				case 2633:
					this.isPresent = ((in.readInt() == 1));
					break;
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(0xa49);
		out.writeInt((this.isPresent ? 1 : 0));
		out.writeInt(0x222d);
		out.writeInt(this.code);
		out.writeInt(0x2f60);
		out.writeString(this.msg);
		// 0xf48a is 62602, the cityPois case label. 0xa49, 0x222d and 0x2f60 are 2633, 8749 and
		// 12128.
		out.writeInt(0xf48a);
		out.writeTypedArray(this.cityPois, flags);
		// The int -1 that ends the Parcel constructor's loop.
		out.writeInt(0xffffffff);
	}

	public static final Parcelable.Creator<MerchantCityPoiListDo> CREATOR = new Parcelable.Creator<MerchantCityPoiListDo>() {
		public MerchantCityPoiListDo createFromParcel(Parcel in) {
			return new MerchantCityPoiListDo(in);
		}

		public MerchantCityPoiListDo[] newArray(int size) {
			return new MerchantCityPoiListDo[size];
		}
	};

	/**
	 * Returns null for null or empty input, and keeps null elements at their index.
	 */
	public static DPObject[] toDPObjectArray(MerchantCityPoiListDo[] array) {
		DPObject[] dpos = null;
		if (array != null && array.length > 0) {
			dpos = new DPObject[array.length];
			int length = array.length;
			for (int i = 0; i < length; i++) {
				MerchantCityPoiListDo obj = array[i];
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
	 * Nests each city's DPObject, and through it each POI's, under "CityPois".
	 */
	public DPObject toDPObject() {
		return new DPObject("MerchantCityPoiListDo").edit().putBoolean("IsPresent", this.isPresent).putInt("Code", this.code).putString("Msg", this.msg)
				.putArray("CityPois", MerchantCityPoiDo.toDPObjectArray(this.cityPois)).generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * Starts with an empty cityPois array and "" for msg, so decode only overwrites what it reads.
	 */
	public MerchantCityPoiListDo() {
		this.isPresent = true;
		this.code = 0;
		this.msg = "";
		this.cityPois = new MerchantCityPoiDo[0];
	}

	public MerchantCityPoiListDo(boolean isPresent) {
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.cityPois = new MerchantCityPoiDo[0];
	}

	public MerchantCityPoiListDo(boolean isPresent, int flags) {
		int flags2 = flags + 1;
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.cityPois = new MerchantCityPoiDo[0];
	}
}
