/*
 * Holds a quick-reply group's name and boxed id and moves them through a Parcel and through the
 * archive Unarchiver via DECODER. toJson gives a Gson view of the two public fields. In the Parcel
 * form, tag 31416 precedes the name and tag 19079 precedes the id, and -1 closes the stream. The
 * private constructor and decode both dispatch on those same two values, so a change to either tag
 * has to be made in the writer and in both readers.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickReplyGroupDO implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<QuickReplyGroupDO> DECODER = new DecodingFactory<QuickReplyGroupDO>() {
        @Override
        public QuickReplyGroupDO[] createArray(int count) {
            return new QuickReplyGroupDO[count];
        }

        @Override
        public QuickReplyGroupDO createInstance(int type) {
            // Only type code 20827 creates an instance; any other code returns null.
            if (type == 20827) {
                return new QuickReplyGroupDO();
            }
            return null;
        }

    };

    public static final Creator<QuickReplyGroupDO> CREATOR = new Creator<QuickReplyGroupDO>() {
        @Override
        public QuickReplyGroupDO createFromParcel(Parcel in) {
            return new QuickReplyGroupDO(in);
        }

        @Override
        public QuickReplyGroupDO[] newArray(int size) {
            return new QuickReplyGroupDO[size];
        }
    };

    @SerializedName("name")
    public String name;
    @SerializedName("groupId")
    public Long groupId;

    public QuickReplyGroupDO() {
    }

    /**
     * Example: the parcel 31416, "A", 19079, 5L, -1 sets name to "A" and groupId to 5, then
     * returns at the -1. Tags may come in either order.
     */
    private QuickReplyGroupDO(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                if (read != 19079) {
                    if (read == 31416) {
                        name = in.readString();
                    }
                } else {
                    groupId = in.readLong();
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int read = in.readMemberHash16();
            if (read <= 0) {
                return;
            }
            if (read != 19079) {
                if (read != 31416) {
                    in.skipAnyObject();
                } else {
                    name = in.readString();
                }
            } else {
                groupId = in.readLong();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(31416);
        out.writeString(name);

        out.writeInt(19079);
        out.writeLong(groupId);


        // Closes the tag list. Both tagged fields may be written in any order, because the reader
        // matches each tag by value and stops only here.
        out.writeInt(-1);
    }
}
