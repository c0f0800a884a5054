/*
 * Groups a city id and name with an array of MerchantPoiDo, and converts them between the archive
 * stream, an Android Parcel, a DPObject and JSON. Unlike the response classes, it declares its own
 * isPresent and implements Parcelable and Decoding directly. Each conversion delegates the pois
 * array to the matching MerchantPoiDo member: DECODER for decode, CREATOR for the Parcel, and
 * toDPObjectArray for the DPObject.
 */
package com.meituan.overseamerchant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 根据城市返回的poi对象
 */
public class MerchantCityPoiDo implements Parcelable, Decoding {
	public static final DecodingFactory<MerchantCityPoiDo> DECODER = new DecodingFactory<MerchantCityPoiDo>() {
		public MerchantCityPoiDo[] createArray(int size) {
			return new MerchantCityPoiDo[size];
		}

		public MerchantCityPoiDo createInstance(int type) {
			// Only type 0x4520 yields isPresent true. Any other type yields an instance with
			// isPresent false.
			return (type == 0x4520 ? new MerchantCityPoiDo() : new MerchantCityPoiDo(false));
		}
	};

	/**
	 * This flag is declared here rather than inherited. Its archive and Parcel tag, 2633, matches
	 * the tag the response classes use for their isPresent.
	 */
	@SerializedName("isPresent")
	public boolean isPresent;

	@SerializedName("cityId")
	public int cityId;

	@SerializedName("cityName")
	public String cityName;

	@SerializedName("pois")
	public MerchantPoiDo[] pois;

	/**
	 * Reads until a member hash of zero or less, and skips the value of any unknown member. pois
	 * is replaced only when its hash appears, so otherwise it stays at the constructor's empty
	 * array.
	 */
	public void decode(Unarchiver dec) throws ArchiveException {
		while (true) {
			int i = dec.readMemberHash16();
			if (i <= 0) {
				break;
			}
			switch (i) {
				case 2991:
					this.pois = dec.readArray(MerchantPoiDo.DECODER);
					break;
				case 37291:
					this.cityName = dec.readString();
					break;
				case 38996:
					this.cityId = dec.readInt();
					break;
				case 2633:
					this.isPresent = dec.readBoolean();
					break;
				default:
					dec.skipAnyObject();
			}
		}
	}

	/**
	 * Reads tags until -1. Without a constructor default, absent fields stay null or 0, so pois
	 * can be null here rather than empty.
	 */
	private MerchantCityPoiDo(Parcel in) {
		while (true) {
			int i = in.readInt();
			switch (i) {
				case -1:
					return;
				case 2991:
					// Must use MerchantPoiDo.CREATOR so that the read matches the writeTypedArray
					// call in writeToParcel.
					this.pois = in.createTypedArray(MerchantPoiDo.CREATOR);
					break;
				case 37291:
					this.cityName = in.readString();
					break;
				case 38996:
					this.cityId = in.readInt();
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
		// 0xa49 is 2633, 0x9854 is 38996, 0x91ab is 37291 and 0xbaf is 2991, the same values as
		// the decimal case labels.
		out.writeInt(0xa49);
		out.writeInt((this.isPresent ? 1 : 0));
		out.writeInt(0x9854);
		out.writeInt(this.cityId);
		out.writeInt(0x91ab);
		out.writeString(this.cityName);
		out.writeInt(0xbaf);
		// Parcel.writeTypedArray writes a length of -1 for a null array, which createTypedArray
		// reads back as null.
		out.writeTypedArray(this.pois, flags);
		// The int -1 that ends the Parcel constructor's loop.
		out.writeInt(0xffffffff);
	}

	public static final Parcelable.Creator<MerchantCityPoiDo> CREATOR = new Parcelable.Creator<MerchantCityPoiDo>() {
		public MerchantCityPoiDo createFromParcel(Parcel in) {
			return new MerchantCityPoiDo(in);
		}

		public MerchantCityPoiDo[] newArray(int size) {
			return new MerchantCityPoiDo[size];
		}
	};

	/**
	 * Null or zero-length input returns null. Otherwise the result has the same length, and null
	 * elements stay null.
	 */
	public static DPObject[] toDPObjectArray(MerchantCityPoiDo[] array) {
		DPObject[] dpos = null;
		if (array != null && array.length > 0) {
			dpos = new DPObject[array.length];
			int length = array.length;
			for (int i = 0; i < length; i++) {
				MerchantCityPoiDo obj = array[i];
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
	 * Nested POIs are converted through MerchantPoiDo.toDPObjectArray and stored under "Pois".
	 */
	public DPObject toDPObject() {
		return new DPObject("MerchantCityPoiDo").edit().putBoolean("IsPresent", this.isPresent).putInt("CityId", this.cityId).putString("CityName", this.cityName)
				.putArray("Pois", MerchantPoiDo.toDPObjectArray(this.pois)).generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * pois starts as an empty array rather than null, so a decoded object with no pois member
	 * still has a usable array.
	 */
	public MerchantCityPoiDo() {
		this.isPresent = true;
		this.cityId = 0;
		this.cityName = "";
		this.pois = new MerchantPoiDo[0];
	}

	public MerchantCityPoiDo(boolean isPresent) {
		this.isPresent = isPresent;
		this.cityId = 0;
		this.cityName = "";
		this.pois = new MerchantPoiDo[0];
	}

	public MerchantCityPoiDo(boolean isPresent, int flags) {
		int flags2 = flags + 1;
		this.isPresent = isPresent;
		this.cityId = 0;
		this.cityName = "";
		this.pois = new MerchantPoiDo[0];
	}
}
