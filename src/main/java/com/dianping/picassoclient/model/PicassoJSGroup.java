/*
 * Names a group and lists the JS names in it, alongside the inherited present flag. decode reads
 * three member keys from an Unarchiver, and writeToParcel and CREATOR exchange the same three
 * fields with int tags and a -1 terminator. Both constructors start with an empty name and an
 * empty list, so the fields are non-null until a decode or parcel read replaces them.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class PicassoJSGroup extends BasicModel {
    @SerializedName("groupName")
    public String groupName;

    @SerializedName("jsList")
    public String[] jsList;

    public PicassoJSGroup() {
        present = true;
        jsList = new String[0];
        groupName = "";
    }

    /**
     * DECODER uses this for an unexpected type key, giving a group with present false and empty
     * fields.
     */
    public PicassoJSGroup(boolean p) {
        present = p;
        jsList = new String[0];
        groupName = "";
    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException2 {
        while (true) {
            // A member key of zero or below ends the group. Keys other than the three below go to
            // skipAnyObject so later members are still reached.
            int i = d.readMemberHash16();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 0x2a32: // groupName
                    groupName = d.readString();
                    break;

                case 0xdedd: // jsList
                    jsList = d.readStringArray();
                    break;

                case 0x0a49: // present
                    present = d.readBoolean();
                    break;

                default:
                    d.skipAnyObject();
                    break;
            }

        }
    }

    public static final DecodingFactory<PicassoJSGroup> DECODER = new DecodingFactory<PicassoJSGroup>() {
        @Override
        public PicassoJSGroup[] createArray(int i) {
            return new PicassoJSGroup[i];
        }

        @Override
        public PicassoJSGroup createInstance(int i) {
            // The expected type key gives a present group. Any other key still yields an object,
            // but with present false, so callers get an instance rather than null.
            if (i == 0xed2c) {
                return new PicassoJSGroup();
            } else {
                return new PicassoJSGroup(false);
            }
        }
    };

    public static final Parcelable.Creator<PicassoJSGroup> CREATOR = new Parcelable.Creator<PicassoJSGroup>() {
        @Override
        public PicassoJSGroup createFromParcel(Parcel p) {
            // Starts from the no-argument constructor, so a tag missing from the parcel leaves
            // present true, the name empty and the list empty.
            PicassoJSGroup model = new PicassoJSGroup();
            while (true) {
                int i = p.readInt();
                if (i == -1) {
                    break;
                }
                switch (i) {
                    case 0xdedd: // jsList
                        model.jsList = p.createStringArray();
                        break;

                    case 0x2a32: // groupName
                        model.groupName = p.readString();
                        break;

                    case 0x0a49: // present
                        // present was written as 1 or 0, and any other int reads as false.
                        model.present = p.readInt() == 1 ? true : false;
                        break;

                    default:
                        break;
                }
            }
            return model;
        }

        @Override
        public PicassoJSGroup[] newArray(int i) {
            return new PicassoJSGroup[i];
        }
    };


    @Override
    public void writeToParcel(Parcel out, int dummy) {
        // Writes present, jsList and groupName in that order, each after its tag, then -1 to end
        // the reader's loop. The flags argument is not read.
        out.writeInt(0x0a49);
        out.writeInt(present ? 1 : 0);
        out.writeInt(0xdedd);
        out.writeStringArray(jsList);
        out.writeInt(0x2a32);
        out.writeString(groupName);
        out.writeInt(-1);
    }


    @Override
    public String toString() {
        return "PicassoJSGroup{groupName='" + groupName + '\'' + ", jsList=" + Arrays.toString(jsList) + '}';
    }

}
