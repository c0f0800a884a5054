/*
 * Wraps a single array of ImExtensionActivityDo and moves it between the archive stream, an
 * Android Parcel, a DPObject and JSON; it also implements Serializable. Every conversion hands the
 * elements to ImExtensionActivityDo's own DECODER, CREATOR or toDPObjectArray, so this class only
 * frames the array with its tag and terminator.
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
public class ImExtensionActivityListDo implements Parcelable, Decoding, Serializable{

    /**
     * Only flag 43936 yields a new instance; other flags yield null.
     */
    public static final DecodingFactory<ImExtensionActivityListDo> DECODER =new DecodingFactory<ImExtensionActivityListDo>() {
        @Override
        public ImExtensionActivityListDo[] createArray(int size) {
            return new ImExtensionActivityListDo[size];
        }

        @Override
        public ImExtensionActivityListDo createInstance(int flag) {
            if (flag == 43936) {
                return new ImExtensionActivityListDo();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<ImExtensionActivityListDo> CREATOR = new Parcelable.Creator<ImExtensionActivityListDo>() {
        @Override
        public ImExtensionActivityListDo createFromParcel(Parcel in) {
            return new ImExtensionActivityListDo(in);
        }

        @Override
        public ImExtensionActivityListDo[] newArray(int size) {
            return new ImExtensionActivityListDo[size];
        }
    };

    @SerializedName("list")
    public ImExtensionActivityDo[] list;
    
    public ImExtensionActivityListDo() {    	
    }

    /**
     * Only tag 9370 is recognised; it carries the typed array written by writeToParcel, and the
     * loop ends at -1.
     */
    private ImExtensionActivityListDo(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 9370:
                    this.list = in.createTypedArray(ImExtensionActivityDo.CREATOR);
                    break;
            }
        }
    }
    /**
     * Returns null for null or empty input; otherwise it converts each element at the same index,
     * and null elements remain null.
     */
    public static DPObject[] toDPObjectArray(ImExtensionActivityListDo[] array) {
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
     * The list is decoded with readArray and the element DECODER; any other tag is skipped, and a
     * tag of zero or less stops the loop.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 9370:
                    this.list = reader.readArray(ImExtensionActivityDo.DECODER);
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
        // ImExtensionActivityDo.toDPObjectArray returns null for an empty array, so an empty list
        // and a null list both end up stored as null under the key List.
        return new com.dianping.archive.DPObject("ImExtensionActivityListDo").builder().putArray("List", ImExtensionActivityDo.toDPObjectArray(this.list)).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
    
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the tag, then the typed array, then -1; a new field needs a tag written here and
        // a matching case in the constructor.
        out.writeInt(9370);
        out.writeTypedArray(this.list, flags);
        out.writeInt(-1);
    }
}
