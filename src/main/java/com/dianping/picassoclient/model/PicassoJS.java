/*
 * Carries one JS entry: a name, a hashcode, an update version string, content and a content list,
 * a source list, a URL and two flags. The nine fields travel in two tagged formats. decode reads
 * them from an Unarchiver by 16-bit member key, while writeToParcel and the private Parcel
 * constructor put an int tag before each value and end with -1. Each field's tag is the one in its
 * javadoc and is shared by both formats. Adding a field therefore means adding its tag to decode,
 * the Parcel constructor and writeToParcel together.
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

public class PicassoJS implements Parcelable, Decoding{

    /**
     * 0xc941
     */
    @SerializedName("isPicassoUrlExist")
    public boolean picassoUrlExist;

    /**
     * 0xaa2c
     */
    @SerializedName("needloadjs")
    public boolean needLoadJs;

    /**
     * 0xefe3
     */
    @SerializedName("jsUpdateVersion")
    public String jsUpdateVersion;

    /**
     * 0x7ab8
     */
    @SerializedName("name")
    public String name;

    /**
     * 0xc1fe
     */
    @SerializedName("picassoUrl")
    public String picassoUrl;

    /**
     * 0xcce
     */
    @SerializedName("content")
    public String content;

    /**
     * 0x3f27
     */
    @SerializedName("hashcode")
    public String hashcode;

    /**
     * 0xbae4
     */
    @SerializedName("sourceList")
    public String[] sourceList;

    /**
     * 0x9c7d
     */
    @SerializedName("contentList")
    public String[] contentList;

    /**
     * Leaves every field at its Java default (strings and arrays null, flags false). decode and
     * the Parcel constructor then set only the tags they meet.
     */
    public PicassoJS() {
    }

    /**
     * Tags are matched in whatever order they were written. The default branch reads no payload,
     * so a tag without a case here would leave its value to be read as the next tag.
     */
    private PicassoJS(Parcel p) {
        while (true) {
            int i = p.readInt();
            if (i == -1) {
                break;
            }
            switch (i) {
                case 0xefe3:
                    jsUpdateVersion = p.readString();
                    break;
                case 0xcce:
                    content = p.readString();
                    break;
                case 0xc941:
                    // writeToParcel stores a flag as 1 or 0, so readInt()==1 restores true, and
                    // any other int reads as false.
                    picassoUrlExist = p.readInt() == 1 ? true : false;
                    break;
                case 0xaa2c:
                    needLoadJs = p.readInt() == 1 ? true : false;
                    break;
                case 0xbae4:
                    // createStringArray pairs with writeStringArray in writeToParcel, so a null
                    // array written there comes back as null.
                    sourceList = p.createStringArray();
                    break;
                case 0xc1fe:
                    picassoUrl = p.readString();
                    break;
                case 0x9c7d:
                    contentList = p.createStringArray();
                    break;
                case 0x3f27:
                    hashcode = p.readString();
                    break;
                case 0x7ab8:
                    name = p.readString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException2 {
        while (true) {
            // A member key of zero or below ends the object. Unknown keys are passed to
            // skipAnyObject so the loop can go on to the next member.
            int i = d.readMemberHash16();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 0xbae4: // sourceList
                    sourceList = d.readStringArray();
                    break;

                case 0xaa2c: // needLoadJs
                    this.needLoadJs = d.readBoolean();
                    break;

                case 0xefe3: // jsUpdateVersion
                    jsUpdateVersion = d.readString();
                    break;

                case 0xcce: // content
                    content = d.readString();
                    break;

                case 0xc1fe: // picassoUrl
                    picassoUrl = d.readString();
                    break;

                case 0x9c7d: // contentList
                    contentList = d.readStringArray();
                    break;

                case 0x3f27: // hashcode
                    hashcode = d.readString();
                    break;

                case 0xc941: // isPicassoUrlExist
                    picassoUrlExist = d.readBoolean();
                    break;

                case 0x7ab8: // name
                    name = d.readString();
                    break;

                default:
                    d.skipAnyObject();
                    break;
            }
        }
    }

    public static final DecodingFactory<PicassoJS> DECODER = new DecodingFactory<PicassoJS>() {
        @Override
        public PicassoJS[] createArray(int i) {
            return new PicassoJS[i];
        }

        @Override
        public PicassoJS createInstance(int i) {
            // Only the expected type key builds an entry and any other key gives null.
            // PicassoJSGroup and PicassoPair instead fall back to an instance with present false.
            if (i == 0x8416) {
                return new PicassoJS();
            } else {
                return null;
            }
        }
    };

    public static final Parcelable.Creator<PicassoJS> CREATOR = new Parcelable.Creator<PicassoJS>() {
        @Override
        public PicassoJS createFromParcel(Parcel p) {
            return new PicassoJS(p);
        }

        @Override
        public PicassoJS[] newArray(int i) {
            return new PicassoJS[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints every field except sourceList. Strings are wrapped in single quotes, and arrays
        // go through Arrays.toString, which prints null for a null array.
        return "PicassoJS{" +
                "name='" + name + '\'' +
                ", hashcode='" + hashcode + '\'' +
                ", jsUpdateVersion='" + jsUpdateVersion + '\'' +
                ", content='" + content + '\'' +
                ", picassoUrl='" + picassoUrl + '\'' +
                ", contentList=" + Arrays.toString(contentList) +
                ", needloadjs=" + needLoadJs +
                ", isPicassoUrlExist=" + picassoUrlExist +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value follows its own tag, so the order here need not match the reader's switch.
        // The trailing -1 is what ends the reader's loop.
        dest.writeInt(0xbae4);
        dest.writeStringArray(sourceList);
        dest.writeInt(0xc941);
        dest.writeInt(picassoUrlExist ? 1 : 0);
        dest.writeInt(0xaa2c);
        dest.writeInt(needLoadJs ? 1 : 0);
        dest.writeInt(0x9c7d);
        dest.writeStringArray(contentList);
        dest.writeInt(0xc1fe);
        dest.writeString(picassoUrl);
        dest.writeInt(0xcce);
        dest.writeString(content);
        dest.writeInt(0x3f27);
        dest.writeString(hashcode);
        dest.writeInt(0x7ab8);
        dest.writeString(name);
        dest.writeInt(0xefe3);
        dest.writeString(jsUpdateVersion);
        dest.writeInt(-1);
    }
}
