/*
 * Carries displayType, the boolean hasAccess and two strings, and moves them between the archive
 * stream (decode), an Android Parcel (private constructor and writeToParcel), a DPObject and JSON;
 * it also implements Serializable, so standard Java serialization can carry it. The two binary
 * readers dispatch on an int tag before each value and stop at a terminator. hasAccess is the one
 * field whose encoding changes between forms: an int in the Parcel, a boolean in the archive and
 * the DPObject.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ImAccess implements Parcelable, Decoding, Serializable{

    /**
     * createInstance returns a fresh object only for flag 15873; every other flag gives null.
     */
    public static final DecodingFactory<ImAccess> DECODER =new DecodingFactory<ImAccess>() {
        @Override
        public ImAccess[] createArray(int size) {
            return new ImAccess[size];
        }

        @Override
        public ImAccess createInstance(int flag) {
            if (flag == 15873) {
                return new ImAccess();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<ImAccess> CREATOR = new Parcelable.Creator<ImAccess>() {
        @Override
        public ImAccess createFromParcel(Parcel in) {
            return new ImAccess(in);
        }

        @Override
        public ImAccess[] newArray(int size) {
            return new ImAccess[size];
        }
    };

    @SerializedName("displayType")
    public int displayType;

    @SerializedName("hasAccess")
    public boolean hasAccess;

    @SerializedName("accessTip")
    public String accessTip;

    @SerializedName("tipsOverChatInputBox")
    public String tipsOverChatInputBox;
    
    public ImAccess() {    	
    }

    /**
     * Loops over tag/value pairs until the -1 terminator. hasAccess arrives as an int and only the
     * value 1 counts as true, which matches the 1 or 0 that writeToParcel writes. Fields whose
     * tags are missing keep 0, false or null.
     */
    private ImAccess(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 7707:
                    this.tipsOverChatInputBox = in.readString();
                    break;
                case 36146:
                    this.displayType = in.readInt();
                    break;
                case 34950:
                    this.hasAccess = in.readInt() == 1;
                    break;
                case 27001:
                    this.accessTip = in.readString();
                    break;
            }
        }
    }
    /**
     * Null or empty input gives null; otherwise each element maps to one DPObject at the same
     * index, and null elements stay null.
     */
    public static DPObject[] toDPObjectArray(ImAccess[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dps = new DPObject[array.length];
            int i = 0;
            for (int n = array.length; i < n; i++) {
                if (array[i] != null) {
                    dps[i] = array[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
            return dps;
        }
        return null;
    }

    /**
     * Stops on a tag of zero or less. Here hasAccess is read with readBoolean rather than as an
     * int. Unlisted tags are consumed by skipAnyObject, so the members after them stay aligned.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 7707:
                    this.tipsOverChatInputBox = reader.readString();
                    break;
                case 36146:
                    this.displayType = reader.readInt();
                    break;
                case 34950:
                    this.hasAccess = reader.readBoolean();
                    break;
                case 27001:
                    this.accessTip = reader.readString();
                    break;
                default:
                    reader.skipAnyObject();
                    break;
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public com.dianping.archive.DPObject toDPObject() {
        // The keys mirror the JSON names, and hasAccess is stored with putBoolean.
        return new com.dianping.archive.DPObject("ImAccess").builder().putString("tipsOverChatInputBox", this.tipsOverChatInputBox).putInt("displayType", this.displayType).putBoolean("hasAccess", this.hasAccess).putString("accessTip", this.accessTip).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
    
	/**
	 * The write order here differs from the case order in the Parcel constructor, which does no
	 * harm because reading goes by tag; the final -1 is the only thing that stops that reader.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(7707);
        out.writeString(this.tipsOverChatInputBox);
        out.writeInt(36146);
        out.writeInt(this.displayType);
        out.writeInt(34950);
        out.writeInt(this.hasAccess ? 1 : 0);
        out.writeInt(27001);
        out.writeString(this.accessTip);
        out.writeInt(-1);
    }
}
