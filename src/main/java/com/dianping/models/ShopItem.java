/*
 * Holds one shop item (its id, name, parent id and a selected flag) and converts it between four
 * forms: an archive read through decode, an Android Parcel, a DPObject and Gson JSON. DECODER
 * builds an empty instance for class id 11273 so the archive reader can then fill it through
 * decode. Parcel and archive reading use the same per-field int tags, each written before its
 * value, and both read loops stop at an end marker. writeToParcel and the private Parcel
 * constructor must change together: a new field needs a tag written on one side and a case on the
 * other.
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

public class ShopItem implements Parcelable, Decoding {

  /**
   * Any class id other than 11273 yields null, so the archive layer gets no instance for ids it
   * does not recognise.
   */
  public static final DecodingFactory<ShopItem> DECODER = new DecodingFactory<ShopItem>() {
      @Override
      public ShopItem[] createArray(int size) {
        return new ShopItem[size];
      }

      @Override
      public ShopItem createInstance(int classId) {
        switch (classId) {
          case 11273:
            return new ShopItem();
          default:
            return null;
        }
      }
    };
  @SerializedName("parentItemId")
  public String parentItemId;

  @SerializedName("selected")
  public boolean selected;

  @SerializedName("itemName")
  public String itemName;

  @SerializedName("itemId")
  public String itemId;

  public ShopItem() {
  }

  /**
   * Reads tag/value pairs in whatever order writeToParcel wrote them, until the -1 terminator. The
   * boolean arrives as an int, where 1 means true and anything else means false.
   */
  private ShopItem(Parcel in) {
    while (true) {
      int flag = in.readInt();
      if (flag == -1) {
        return;
      }

      switch (flag) {
        case 45617:
          this.itemId = in.readString();
          break;
        case 46494:
          this.selected = (1 == in.readInt());
          break;
        case 60946:
          this.itemName = in.readString();
          break;
        case 30356:
          this.parentItemId = in.readString();
          break;
      }
    }
  }

  /**
   * Null or empty input returns null rather than an empty array. Null elements stay null at the
   * same index, so a three-element array with a null in the middle gives [object, null, object].
   */
  public static DPObject[] toDPObjectArray(ShopItem[] shopitemArray) {
    if (shopitemArray == null || shopitemArray.length <= 0) {
      return null;
    }
    int size = shopitemArray.length;
    DPObject[] r = new DPObject[size];
    for (int k = 0; k < size; k++) {
      if (shopitemArray[k] != null)
        r[k] = shopitemArray[k].toDPObject();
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
      // A tag of zero or below ends the member list.
      if (flag <= 0) {
        return;
      }
      switch (flag) {
        case 45617:
          this.itemId = decoder.readString();
          break;
        case 46494:
          this.selected = decoder.readBoolean();
          break;
        case 60946:
          this.itemName = decoder.readString();
          break;
        case 30356:
          this.parentItemId = decoder.readString();
          break;
        default:
          // Unknown members are skipped, so archives that carry extra fields still decode, and
          // absent fields keep their defaults.
          decoder.skipAnyObject();
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public DPObject toDPObject() {
    // The keys match the @SerializedName names, so the DPObject and JSON forms use the same field
    // keys.
    return new DPObject("ShopItem").edit().putString("parentItemId", this.parentItemId).putBoolean("selected", this.selected).putString("itemName", this.itemName).putString("itemId", this.itemId).generate();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    // The write order does not have to match the reader, which dispatches on tags. The closing -1
    // is what stops the reader's loop.
    out.writeInt(30356);
    out.writeString(this.parentItemId);
    out.writeInt(46494);
    out.writeInt(this.selected ? 1 : 0);
    out.writeInt(60946);
    out.writeString(this.itemName);
    out.writeInt(45617);
    out.writeString(this.itemId);
    out.writeInt(-1);
  }

  public static final Parcelable.Creator<ShopItem> CREATOR = new Parcelable.Creator<ShopItem>() {
      @Override
      public ShopItem createFromParcel(Parcel source) {
        return new ShopItem(source);
      }

      @Override
      public ShopItem[] newArray(int size) {
        return new ShopItem[size];
      }
    };
}
