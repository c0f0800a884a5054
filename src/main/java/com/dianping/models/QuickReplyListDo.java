/*
 * Wraps an array of QuickReplyDo entries and converts it between Parcel, archive and DPObject
 * forms by handing each element to QuickReplyDo. The Parcel path writes tag 61426 followed by a
 * typed array and reads it back with QuickReplyDo.CREATOR. decode reads the array through
 * QuickReplyDo.DECODER. toDPObject turns the elements into DPObjects with
 * QuickReplyDo.toDPObjectArray. Each path therefore depends on the matching QuickReplyDo member
 * staying in step with it.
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

public class QuickReplyListDo implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<QuickReplyListDo> DECODER = new DecodingFactory<QuickReplyListDo>() {
        @Override
        public QuickReplyListDo[] createArray(int count) {
            return new QuickReplyListDo[count];
        }

        @Override
        public QuickReplyListDo createInstance(int type) {
            // Only type code 41658 produces an instance; any other code gives null.
            if (type == 41658) {
                return new QuickReplyListDo();
            }
            return null;
        }

    };

    public static final Creator<QuickReplyListDo> CREATOR = new Creator<QuickReplyListDo>() {
        @Override
        public QuickReplyListDo createFromParcel(Parcel in) {
            return new QuickReplyListDo(in);
        }

        @Override
        public QuickReplyListDo[] newArray(int size) {
            return new QuickReplyListDo[size];
        }
    };

    @SerializedName("quickReplyDoList")
    public QuickReplyDo[] quickReplyDoList;

    public QuickReplyListDo() {
    }

    private QuickReplyListDo(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                if (read == 61426) {
                    // createTypedArray pairs with writeTypedArray in writeToParcel. It builds each
                    // element through QuickReplyDo.CREATOR, which in turn runs QuickReplyDo's
                    // tagged Parcel reader.
                    quickReplyDoList = in.createTypedArray(QuickReplyDo.CREATOR);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Null elements stay null at their index; a null or empty input array returns null.
     */
    public static DPObject[] toDPObjectArray(QuickReplyListDo[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] dpArray = new DPObject[array.length];
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] != null) {
                dpArray[i] = array[i].toDPObject();
            } else {
                dpArray[i] = null;
            }
        }
        return dpArray;
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int read = in.readMemberHash16();
            if (read <= 0) {
                return;
            }
            // Any key other than 61426 has its value skipped, and a key of zero or less has
            // already ended the loop.
            if (read != 61426) {
                in.skipAnyObject();
            } else {
                // Element instances come from QuickReplyDo.DECODER.
                quickReplyDoList = in.readArray(QuickReplyDo.DECODER);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPObject toDPObject() {
        return new DPObject("QuickReplyListDo")
                .edit()
                .putArray("quickReplyDoList", QuickReplyDo.toDPObjectArray(quickReplyDoList))
                .generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(61426);
        // writeTypedArray passes flags on to each element's writeToParcel.
        out.writeTypedArray(this.quickReplyDoList, flags);


        out.writeInt(-1);
    }
}
