/*
 * Stores a name and version pair plus the inherited present flag. decode reads these by member key
 * from an Unarchiver, and writeToParcel and CREATOR exchange them by int tag ending in -1. The
 * present tag is the same one PicassoJSGroup uses, and the name tag is the same as in PicassoJS.
 * Both constructors start from empty strings, and the boolean one lets DECODER mark a pair from an
 * unexpected type key as not present.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * 该类存储 js 包的相关信息。
 * <br>
 * 包括 js 包的名字和 js 包的版本号
 */
public class PicassoPair extends BasicModel {
    /**
     * js的包名
     */
    @SerializedName("name")
    public String name;

    /**
     * js包的版本号
     */
    @SerializedName("version")
    public String version;

    public PicassoPair() {
        present = true;
        version = "";
        name = "";
    }

    public PicassoPair(boolean p) {
        present = p;
        version = "";
        name = "";
    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException2 {
        while (true) {
            // A member key of zero or below ends the pair, and unknown keys are handed to
            // skipAnyObject.
            int i = d.readMemberHash16();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 0x82d:
                    version = d.readString();
                    break;
                case 0x7ab8:
                    name = d.readString();
                    break;
                case 0xa49:
                    present = d.readBoolean();
                    break;
                default:
                    d.skipAnyObject();
                    break;
            }

        }
    }

    public static final DecodingFactory<PicassoPair> DECODER = new DecodingFactory<PicassoPair>() {
        @Override
        public PicassoPair[] createArray(int i) {
            return new PicassoPair[i];
        }

        @Override
        public PicassoPair createInstance(int i) {
            // The expected type key gives a present pair. Any other key yields a pair with present
            // false instead of null.
            if (i == 0xdf3e) {
                return new PicassoPair();
            } else {
                return new PicassoPair(false);
            }
        }
    };

    public static final Parcelable.Creator<PicassoPair> CREATOR = new Parcelable.Creator<PicassoPair>() {
        @Override
        public PicassoPair createFromParcel(Parcel p) {
            // Defaults from the no-argument constructor stay in place for any tag the parcel
            // lacks: present true, and empty version and name.
            PicassoPair model = new PicassoPair();
            while (true) {
                int i = p.readInt();
                if (i == -1) {
                    break;
                }
                switch (i) {
                    case 0xa49:
                        // Written as 1 or 0 by writeToParcel, and any other int reads as false.
                        model.present = p.readInt() == 1;
                        break;

                    case 0x82d:
                        model.version = p.readString();
                        break;

                    case 0x7ab8:
                        model.name = p.readString();
                        break;

                    default:
                        break;
                }
            }
            return model;
        }

        @Override
        public PicassoPair[] newArray(int i) {
            return new PicassoPair[i];
        }
    };


    @Override
    public void writeToParcel(Parcel out, int dummy) {
        // Each value follows its tag, so order is free for the reader. The closing -1 must stay
        // last to stop CREATOR's loop.
        out.writeInt(0xa49);
        out.writeInt(present ? 1 : 0);
        out.writeInt(0x82d);
        out.writeString(version);
        out.writeInt(0x7ab8);
        out.writeString(name);
        out.writeInt(-1);
    }

    @Override
    public String toString() {
        // present is not printed, and only name and version appear.
        return "PicassoPair{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
