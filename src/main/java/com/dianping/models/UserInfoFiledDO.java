/*
 * Carries a description string and an int type, and converts between the archive format read by
 * decode, an Android Parcel, a DPObject and Gson JSON. DECODER creates an empty instance only for
 * class id 15693, after which the archive reader fills it through decode. The Parcel writer and
 * the private Parcel constructor share two field tags and a -1 terminator, so both must change
 * together when a field is added.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserInfoFiledDO implements Parcelable, Decoding {

  public static final DecodingFactory<UserInfoFiledDO> DECODER = new DecodingFactory<UserInfoFiledDO>() {
      @Override
      public UserInfoFiledDO[] createArray(int size) {
        return new UserInfoFiledDO[size];
      }

      @Override
      public UserInfoFiledDO createInstance(int classId) {
        // Returns null for every other class id.
        switch (classId) {
          case 15693:
            return new UserInfoFiledDO();
          default:
            return null;
        }
      }
    };
  @SerializedName("desc")
  public String desc;

  @SerializedName("type")
  public int type;

  public UserInfoFiledDO() {
  }

  /**
   * Loops over tag/value pairs until it reads -1. Because it dispatches by tag, the read order
   * need not match the write order.
   */
  private UserInfoFiledDO(Parcel in) {
    while (true) {
      int flag = in.readInt();
      if (flag == -1) {
        return;
      }

      switch (flag) {
        case 36620:
          this.type = in.readInt();
          break;
        case 65215:
          this.desc = in.readString();
          break;
      }
    }
  }

  /**
   * Returns null for a null or empty array. Null entries map to null at the same position.
   */
  public static DPObject[] toDPObjectArray(UserInfoFiledDO[] userinfofiledArray) {
    if (userinfofiledArray == null || userinfofiledArray.length <= 0) {
      return null;
    }
    int size = userinfofiledArray.length;
    DPObject[] r = new DPObject[size];
    for (int k = 0; k < size; k++) {
      if (userinfofiledArray[k] != null)
        r[k] = userinfofiledArray[k].toDPObject();
      else
        r[k] = null;
    }
    return r;
  }

  @Override
  public void decode(Unarchiver decoder)
    throws ArchiveException2
  {
    while (true) {
      int flag = decoder.readMemberHash16();
      // Zero or a negative value marks the end of the members.
      if (flag <= 0) {
        return;
      }
      switch (flag) {
        case 65215:
          this.desc = decoder.readString();
          break;
        case 36620:
          this.type = decoder.readInt();
          break;
        default:
          // Unrecognised members are skipped. If desc or type is absent, it keeps its default of
          // null or 0.
          decoder.skipAnyObject();
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public DPObject toDPObject() {
    // The keys match the @SerializedName names that toJson uses.
    return new DPObject("UserInfoFiledDO").edit().putString("desc", this.desc).putInt("type", this.type).generate();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    out.writeInt(65215);
    out.writeString(this.desc);
    out.writeInt(36620);
    out.writeInt(this.type);
    // This is the terminator the Parcel constructor waits for before it returns.
    out.writeInt(-1);
  }

  public static final Parcelable.Creator<UserInfoFiledDO> CREATOR = new Parcelable.Creator<UserInfoFiledDO>() {
      @Override
      public UserInfoFiledDO createFromParcel(Parcel source) {
        return new UserInfoFiledDO(source);
      }

      @Override
      public UserInfoFiledDO[] newArray(int size) {
        return new UserInfoFiledDO[size];
      }
    };
}
