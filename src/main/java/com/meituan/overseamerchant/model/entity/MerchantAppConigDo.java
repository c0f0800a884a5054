/*
 * Holds the merchant app's configuration response and converts it between four forms: the archive
 * stream read by decode, an Android Parcel written by writeToParcel and read back through CREATOR,
 * a DPObject from toDPObject, and JSON from toJson. Both decode and the Parcel constructor read
 * tagged fields in a loop. Each field's integer tag must therefore match across decode,
 * writeToParcel and the Parcel constructor. The hex tags written to the Parcel are the same
 * numbers as the decimal case labels. DECODER picks a constructor by archive type, and the public
 * constructors set every string to "" so that only fields present in the input change.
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
 * 商家app配置信息
 */
public class MerchantAppConigDo extends MerchantResultDo {
	public static final DecodingFactory<MerchantAppConigDo> DECODER = new DecodingFactory<MerchantAppConigDo>() {
		public MerchantAppConigDo[] createArray(int size) {
			return (new MerchantAppConigDo[size]);
		}

		public MerchantAppConigDo createInstance(int type) {
			// Only type 0xa51c gives an object with isPresent true. Any other type still builds an
			// object, but with isPresent false, and decode then fills whatever fields the stream
			// carries.
			return (type == 0xa51c ? new MerchantAppConigDo() : new MerchantAppConigDo(false));
		}
	};

	@SerializedName("downloadUrl")
	public String downloadUrl;

	@SerializedName("needUpdate")
	public boolean needUpdate;

	@SerializedName("forceUpdate")
	public boolean forceUpdate;

	@SerializedName("appVersion")
	public String appVersion;

	@SerializedName("versionTitle")
	public String versionTitle;

	@SerializedName("versionNote")
	public String versionNote;

	@SerializedName("canQrcodeConsume")
	public boolean canQrcodeConsume;

	@SerializedName("aboutUsUrl")
	public String aboutUsUrl;

	@SerializedName("adviceUrl")
	public String adviceUrl;

	/**
	 * Reads member hashes until readMemberHash16 returns zero or less, and stores each known
	 * member. Fields absent from the stream keep the values the constructor set. code, msg and
	 * isPresent are inherited from MerchantResultDo.
	 */
	public void decode(Unarchiver decoder) throws ArchiveException {
		while (true) {
			int key = decoder.readMemberHash16();
			if (key <= 0) {
				break;
			}
			switch (key) {
				case 12467:
					this.versionNote = decoder.readString();
					break;
				case 20688:
					this.appVersion = decoder.readString();
					break;
				case 45967:
					this.versionTitle = decoder.readString();
					break;
				case 31091:
					this.adviceUrl = decoder.readString();
					break;
				case 8749:
					this.code = decoder.readInt();
					break;
				case 12128:
					this.msg = decoder.readString();
					break;
				case 2633:
					this.isPresent = decoder.readBoolean();
					break;
				case 29510:
					this.canQrcodeConsume = decoder.readBoolean();
					break;
				case 58527:
					this.downloadUrl = decoder.readString();
					break;
				case 27540:
					this.needUpdate = decoder.readBoolean();
					break;
				case 33037:
					this.aboutUsUrl = decoder.readString();
					break;
				case 28765:
					this.forceUpdate = decoder.readBoolean();
					break;
				// Unknown members have their value skipped so that the next readMemberHash16
				// starts at a member boundary instead of inside a value.
				default:
					decoder.skipAnyObject();
					break;
			}
		}
	}

	/**
	 * Reads tag/value pairs in the order writeToParcel wrote them, until the tag -1. This
	 * constructor runs no other constructor, so a field whose tag never appears stays at the Java
	 * default (null, 0 or false) rather than "". Booleans travel as ints, and only 1 reads as
	 * true.
	 */
	private MerchantAppConigDo(Parcel in) {
		while (true) {
			int key = in.readInt();
			switch (key) {
				case -1:
					return;
				case 12467:
					this.versionNote = in.readString();
					break;
				case 20688:
					this.appVersion = in.readString();
					break;
				case 45967:
					this.versionTitle = in.readString();
					break;
				case 31091:
					this.adviceUrl = in.readString();
					break;
				case 8749:
					this.code = in.readInt();
					break;
				case 12128:
					this.msg = in.readString();
					break;
				case 2633:
					this.isPresent = ((in.readInt() == 1));
					break;
				case 29510:
					this.canQrcodeConsume = ((in.readInt() == 1));
					break;
				case 58527:
					this.downloadUrl = in.readString();
					break;
				case 27540:
					this.needUpdate = ((in.readInt() == 1));
					break;
				case 33037:
					this.aboutUsUrl = in.readString();
					break;
				case 28765:
					this.forceUpdate = ((in.readInt() == 1));
					break;
			}
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Each field is written as its int tag followed by its value. Here 0xa49 is 2633, 0x222d
		// is 8749 and 0x2f60 is 12128, matching the case labels the Parcel constructor reads.
		out.writeInt(0xa49);
		out.writeInt((this.isPresent ? 1 : 0));
		out.writeInt(0x222d);
		out.writeInt(this.code);
		out.writeInt(0x2f60);
		out.writeString(this.msg);
		// 0xe49f is 58527, 0x6b94 is 27540, 0x705d is 28765 and 0x50d0 is 20688.
		out.writeInt(0xe49f);
		out.writeString(this.downloadUrl);
		out.writeInt(0x6b94);
		out.writeInt((this.needUpdate ? 1 : 0));
		out.writeInt(0x705d);
		out.writeInt((this.forceUpdate ? 1 : 0));
		out.writeInt(0x50d0);
		out.writeString(this.appVersion);
		// 0xb38f is 45967, 0x30b3 is 12467, 0x7346 is 29510, 0x810d is 33037 and 0x7973 is 31091.
		out.writeInt(0xb38f);
		out.writeString(this.versionTitle);
		out.writeInt(0x30b3);
		out.writeString(this.versionNote);
		out.writeInt(0x7346);
		out.writeInt((this.canQrcodeConsume ? 1 : 0));
		out.writeInt(0x810d);
		out.writeString(this.aboutUsUrl);
		out.writeInt(0x7973);
		out.writeString(this.adviceUrl);
		// 0xffffffff is the int -1, the end marker that makes the Parcel constructor return. Any
		// field written after it would never be read.
		out.writeInt(0xffffffff);
	}

	public static final Parcelable.Creator<MerchantAppConigDo> CREATOR = new Parcelable.Creator<MerchantAppConigDo>() {
		public MerchantAppConigDo createFromParcel(Parcel in) {
			return new MerchantAppConigDo(in);
		}

		public MerchantAppConigDo[] newArray(int size) {
			return new MerchantAppConigDo[size];
		}
	};

	/**
	 * Returns null, not an empty array, when the input is null or has length zero. Otherwise it
	 * converts element by element with indexes kept, so [a, null] becomes [a.toDPObject(), null].
	 */
	public static DPObject[] toDPObjectArray(MerchantAppConigDo[] array) {
		DPObject[] dpos = null;
		if (array != null && array.length > 0) {
			dpos = new DPObject[array.length];
			int length = array.length;
			for (int i = 0; i < length; i++) {
				MerchantAppConigDo obj = array[i];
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
	 * Builds a DPObject named after the class, with one capitalized key per field, including the
	 * three inherited ones.
	 */
	public DPObject toDPObject() {
		return new DPObject("MerchantAppConigDo").edit().putBoolean("IsPresent", this.isPresent).putInt("Code", this.code).putString("Msg", this.msg)
				.putString("DownloadUrl", this.downloadUrl).putBoolean("NeedUpdate", this.needUpdate).putBoolean("ForceUpdate", this.forceUpdate)
				.putString("AppVersion", this.appVersion).putString("VersionTitle", this.versionTitle).putString("VersionNote", this.versionNote)
				.putBoolean("CanQrcodeConsume", this.canQrcodeConsume).putString("AboutUsUrl", this.aboutUsUrl).putString("AdviceUrl", this.adviceUrl).generate();
	}

	public String toJson() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * DECODER uses this constructor for the matching type. With every string set to "", a field
	 * the stream never mentions reads as "" instead of null.
	 */
	public MerchantAppConigDo() {
		this.isPresent = true;
		this.code = 0;
		this.msg = "";
		this.downloadUrl = "";
		this.needUpdate = false;
		this.forceUpdate = false;
		this.appVersion = "";
		this.versionTitle = "";
		this.versionNote = "";
		this.canQrcodeConsume = false;
		this.aboutUsUrl = "";
		this.adviceUrl = "";
	}

	/**
	 * Same defaults as the no-argument constructor, but with a caller-chosen isPresent. DECODER
	 * passes false here.
	 */
	public MerchantAppConigDo(boolean isPresent) {
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.downloadUrl = "";
		this.needUpdate = false;
		this.forceUpdate = false;
		this.appVersion = "";
		this.versionTitle = "";
		this.versionNote = "";
		this.canQrcodeConsume = false;
		this.aboutUsUrl = "";
		this.adviceUrl = "";
	}

	/**
	 * Leaves the object in the same state as MerchantAppConigDo(boolean).
	 */
	public MerchantAppConigDo(boolean isPresent, int flags) {
		int flags2 = flags + 1;
		this.isPresent = isPresent;
		this.code = 0;
		this.msg = "";
		this.downloadUrl = "";
		this.needUpdate = false;
		this.forceUpdate = false;
		this.appVersion = "";
		this.versionTitle = "";
		this.versionNote = "";
		this.canQrcodeConsume = false;
		this.aboutUsUrl = "";
		this.adviceUrl = "";
	}
}
