/*
 * Holds JS groups, a delete list of name/version pairs, a delete-list key and JS entries. decode
 * fills them from an Unarchiver by member key, and the private Parcel constructor reads back what
 * writeToParcel writes. In both formats each field is tagged with the same hex value, so fields
 * may arrive in any order. Nested arrays are built through the DECODER or CREATOR of
 * PicassoJSGroup, PicassoPair and PicassoJS.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * CDN平台配置信息类
 */
public class PicassoCdnDo implements Parcelable, Decoding {
    @SerializedName("groups")
    public PicassoJSGroup[] groups;
    // 删除列表(deletelist)
    @SerializedName("deletelist")
    public PicassoPair[] deleteList;

    @SerializedName("delListKey")
    public String delListKey;

    @SerializedName("js")
    public PicassoJS[] js;

    public PicassoCdnDo() {
    }

    /**
     * Reads an int tag and then that field's payload, until the -1 that writeToParcel appends. The
     * default branch consumes no payload, so every tag writeToParcel emits needs a case here, or
     * the next read would start inside a value.
     */
    private PicassoCdnDo(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 0x1f1:
                    deleteList = in.createTypedArray(PicassoPair.CREATOR);
                    break;
                case 0xe6e9:
                    delListKey = in.readString();
                    break;
                case 0x6fe9:
                    groups = in.createTypedArray(PicassoJSGroup.CREATOR);
                    break;
                case 0xd49:
                    js = in.createTypedArray(PicassoJS.CREATOR);
                    break;
                default:
                    break;

            }


        }
    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException2 {
        while (true) {
            // A member key of zero or below ends the object. Unknown keys go to skipAnyObject so
            // that later members can still be read.
            int i = d.readMemberHash16();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 0x6fe9:  // groups
                    groups = d.readArray(PicassoJSGroup.DECODER);
                    break;
                case 0x1f1:  // deleteList
                    deleteList = d.readArray(PicassoPair.DECODER);
                    break;
                case 0xd49:  // js
                    js = d.readArray(PicassoJS.DECODER);
                    break;
                case 0xe6e9:  // delListKey
                    delListKey = d.readString();
                    break;

                default:
                    d.skipAnyObject();
                    break;
            }

        }
    }

    public static final DecodingFactory<PicassoCdnDo> DECODER = new DecodingFactory<PicassoCdnDo>() {
        @Override
        public PicassoCdnDo[] createArray(int i) {
            return new PicassoCdnDo[i];
        }

        @Override
        public PicassoCdnDo createInstance(int i) {
            // Only the one expected type key yields an instance, and any other key gives null.
            if (i == 0x8c82) {
                return new PicassoCdnDo();
            } else {
                return null;
            }
        }
    };

    public static final Parcelable.Creator<PicassoCdnDo> CREATOR = new Parcelable.Creator<PicassoCdnDo>() {
        @Override
        public PicassoCdnDo createFromParcel(Parcel p) {
            return new PicassoCdnDo(p);
        }

        @Override
        public PicassoCdnDo[] newArray(int i) {
            return new PicassoCdnDo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "PicassoCdnDo{" +
                "groups=" + Arrays.toString(groups) +
                ", deletelist=" + Arrays.toString(deleteList) +
                ", delListKey=" + delListKey +
                ", js=" + Arrays.toString(js) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is free because the reader switches on each tag, but the final -1
        // is required to stop its loop.
        dest.writeInt(0xe6e9);
        dest.writeString(delListKey);
        dest.writeInt(0xd49);
        dest.writeTypedArray(js, flags);
        dest.writeInt(0x1f1);
        dest.writeTypedArray(deleteList, flags);
        dest.writeInt(0x6fe9);
        dest.writeTypedArray(groups, flags);
        dest.writeInt(-1);

    }
}
