/*
 * Carries one quick-reply entry (an int id, a name, and the id and name of its group) across four
 * forms: an Android Parcel, the archive Unarchiver stream read through DECODER, a DPObject, and
 * Gson JSON built from the public fields. writeToParcel and the private Parcel constructor form a
 * pair: each field is preceded by an int tag and the stream ends with -1, so both sides must use
 * the same tag for each field. decode matches the same four tag values in the archive stream and
 * skips anything else.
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

public class QuickReplyDo implements Parcelable, Decoding, Serializable {

    /**
     * Creates a fresh empty instance only for type code 43372; any other code yields null, so no
     * object is made for a mismatched type.
     */
    public static final DecodingFactory<QuickReplyDo> DECODER = new DecodingFactory<QuickReplyDo>() {
        @Override
        public QuickReplyDo[] createArray(int count) {
            return new QuickReplyDo[count];
        }

        @Override
        public QuickReplyDo createInstance(int type) {
            if (type == 43372) {
                return new QuickReplyDo();
            }
            return null;
        }

    };

    public static final Creator<QuickReplyDo> CREATOR = new Creator<QuickReplyDo>() {
        @Override
        public QuickReplyDo createFromParcel(Parcel in) {
            return new QuickReplyDo(in);
        }

        @Override
        public QuickReplyDo[] newArray(int size) {
            return new QuickReplyDo[size];
        }
    };

    @SerializedName("quickReplyId")
    public int quickReplyId;
    /**
     * Boxed so it can be null; toDPObject maps a null value to 0L.
     */
    @SerializedName("groupId")
    public Long groupId;
    @SerializedName("quickReplyName")
    public String quickReplyName;
    @SerializedName("groupName")
    public String groupName;

    public QuickReplyDo() {
    }

    /**
     * Rebuilds an instance from the tag/value pairs written by writeToParcel. Fields may arrive in
     * any order, and the loop returns when it reads the -1 sentinel. A tag not matched here
     * assigns nothing, leaving that field at its Java default.
     */
    private QuickReplyDo(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                if (read != 10802) {
                    if (read != 14453) {
                        if (read != 19079) {
                            if (read == 27873) {
                                quickReplyId = in.readInt();
                            }
                        } else {
                            groupId = in.readLong();
                        }
                    } else {
                        quickReplyName = in.readString();
                    }
                } else {
                    groupName = in.readString();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Converts each element with toDPObject and keeps a null element as null at the same index, so
     * {a, null} becomes {a', null}. A null or zero-length input returns null, not an empty array.
     */
    public static DPObject[] toDPObjectArray(QuickReplyDo[] array) {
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
            if (read != 10802) {
                if (read != 14453) {
                    if (read != 19079) {
                        if (read != 27873) {
                            in.skipAnyObject();
                        } else {
                            quickReplyId = in.readInt();
                        }
                    } else {
                        groupId = in.readLong();
                    }
                } else {
                    quickReplyName = in.readString();
                }
            } else {
                groupName = in.readString();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * putLong takes a primitive, so a null groupId is stored as 0L.
     */
    public DPObject toDPObject() {
        return new DPObject("QuickReplyDo")
                .edit()
                .putString("quickReplyName", quickReplyName)
                .putInt("quickReplyId", quickReplyId)
                .putLong("groupId", groupId == null ? 0L : groupId)
                .putString("groupName", groupName).generate();
    }

    public String toJson() {
        // Gson writes the public fields under their @SerializedName keys. It leaves out the static
        // CREATOR and DECODER, because Gson skips static fields by default.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order differs from the reader's branch order. That is allowed because the
        // reader dispatches on each tag, not on position.
        out.writeInt(14453);
        out.writeString(quickReplyName);

        out.writeInt(27873);
        out.writeInt(quickReplyId);

        out.writeInt(19079);
        out.writeLong(groupId);

        out.writeInt(10802);
        out.writeString(groupName);


        // The -1 sentinel ends the constructor's read loop; without it the reader would carry on
        // past this object's data.
        out.writeInt(-1);
    }
}
