/*
 * Carries four boolean flags and four setting strings, and moves them between JSON, the archive
 * format, Android Parcels and DPObject. decode and the Parcel constructor both dispatch on the
 * numeric tags that writeToParcel writes. Parcels store the flags as ints, while the archive reads
 * them as real booleans. So a boolean tag needs writeInt and readInt on the Parcel side and
 * readBoolean in decode.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImUserChatConfig implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<ImUserChatConfig> DECODER = new DecodingFactory<ImUserChatConfig>() {

        @Override
        public ImUserChatConfig[] createArray(int count) {
            return new ImUserChatConfig[count];
        }

        @Override
        public ImUserChatConfig createInstance(int type) {
            // Only type code 12936 creates an instance; any other code yields null.
            return type == 12936 ? new ImUserChatConfig() : null;
        }
    };

    public static final Creator<ImUserChatConfig> CREATOR = new Creator<ImUserChatConfig>() {

        @Override
        public ImUserChatConfig createFromParcel(Parcel in) {
            return new ImUserChatConfig(in);
        }

        @Override
        public ImUserChatConfig[] newArray(int size) {
            return new ImUserChatConfig[size];
        }
    };
    @SerializedName("functionAllSet")
    public boolean functionAllSet;
    @SerializedName("hint")
    public String hint;
    @SerializedName("settingTitle")
    public String settingTitle;
    @SerializedName("settingLink")
    public String settingLink;
    @SerializedName("pictureUrl")
    public String pictureUrl;
    @SerializedName("hasPermission")
    public boolean hasPermission;
    @SerializedName("guideBubbleShow")
    public boolean guideBubbleShow;
    @SerializedName("allShopsNotOpen")
    public boolean allShopsNotOpen;

    public ImUserChatConfig() {
    }

    private ImUserChatConfig(Parcel in) {
        // Each value is preceded by its field tag; -1 marks the end, unknown tags are ignored.
        // Booleans are written as ints, 1 meaning true.
        reading:
        while (true) {
            int i = in.readInt();
            // Reset to false on every pass, so a true from an earlier flag cannot carry into the
            // next one. Any stored int other than 1, such as 0 or 2, reads as false.
            boolean value = false;
            switch(i) {
                case 2949:
                    if (in.readInt() == 1) {
                        value = true;
                    }

                    this.allShopsNotOpen = value;
                    break;
                case 7242:
                    if (in.readInt() == 1) {
                        value = true;
                    }

                    this.guideBubbleShow = value;
                    break;
                case 13879:
                    if (in.readInt() == 1) {
                        value = true;
                    }

                    this.hasPermission = value;
                    break;
                case 17703:
                    this.pictureUrl = in.readString();
                    break;
                case 28247:
                    this.settingLink = in.readString();
                    break;
                case 52721:
                    this.settingTitle = in.readString();
                    break;
                case 57015:
                    this.hint = in.readString();
                    break;
                case 58887:
                    if (in.readInt() == 1) {
                        value = true;
                    }

                    this.functionAllSet = value;
                    break;
                case -1:
                    break reading;
            }
        }
    }

    /**
     * Keeps positions: null elements become null slots, and a null or zero-length input returns
     * null rather than an empty array.
     */
    public static DPObject[] toDPObjectArray(ImUserChatConfig[] array) {
        if (array != null && array.length > 0) {
            DPObject[] objArray = new DPObject[array.length];
            int i = 0;

            for(int n = array.length; i < n; ++i) {
                if (array[i] != null) {
                    objArray[i] = array[i].toDPObject();
                } else {
                    objArray[i] = null;
                }
            }

            return objArray;
        } else {
            return null;
        }
    }

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException2 {
        while(true) {
            int i = decoder.readMemberHash16();
            // A tag of zero or below ends this object; fields not yet seen keep their values.
            if (i <= 0) {
                return;
            }

            switch(i) {
                case 2949:
                    // The archive path reads flags directly with readBoolean, unlike the Parcel
                    // path, which compares an int with 1.
                    this.allShopsNotOpen = decoder.readBoolean();
                    break;
                case 7242:
                    this.guideBubbleShow = decoder.readBoolean();
                    break;
                case 13879:
                    this.hasPermission = decoder.readBoolean();
                    break;
                case 17703:
                    this.pictureUrl = decoder.readString();
                    break;
                case 28247:
                    this.settingLink = decoder.readString();
                    break;
                case 52721:
                    this.settingTitle = decoder.readString();
                    break;
                case 57015:
                    this.hint = decoder.readString();
                    break;
                case 58887:
                    this.functionAllSet = decoder.readBoolean();
                    break;
                default:
                    // Members with unlisted tags are consumed whole so the next tag is read from
                    // the right place.
                    decoder.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPObject toDPObject() {
        // Key case is mixed: the flags, hint and pictureUrl use lower camel case, while
        // SettingTitle and SettingLink are capitalised. Each key must be used exactly as spelled
        // here.
        return (new DPObject("ImUserChatConfig")).edit().putBoolean("guideBubbleShow", this.guideBubbleShow).putBoolean("functionAllSet", this.functionAllSet).putBoolean("hasPermission", this.hasPermission).putBoolean("allShopsNotOpen", this.allShopsNotOpen).putString("hint", this.hint).putString("pictureUrl", this.pictureUrl).putString("SettingTitle", this.settingTitle).putString("SettingLink", this.settingLink).generate();
    }

    public String toJson() {
        // Fields are written under their SerializedName names, with the booleans as JSON true or
        // false. The static factories are skipped because Gson ignores static fields by default.
        return (new Gson()).toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(2949);
        out.writeInt(this.allShopsNotOpen ? 1 : 0);
        out.writeInt(13879);
        out.writeInt(this.hasPermission ? 1 : 0);
        out.writeInt(7242);
        out.writeInt(this.guideBubbleShow ? 1 : 0);
        out.writeInt(58887);
        out.writeInt(this.functionAllSet ? 1 : 0);
        out.writeInt(57015);
        out.writeString(this.hint);
        out.writeInt(17703);
        out.writeString(this.pictureUrl);
        out.writeInt(52721);
        out.writeString(this.settingTitle);
        out.writeInt(28247);
        out.writeString(this.settingLink);
        out.writeInt(-1);
    }
}
