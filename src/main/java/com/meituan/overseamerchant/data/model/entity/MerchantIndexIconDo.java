/*
 * Describes one icon entry (title, link, image, auth flag and key), reads it from the archive
 * stream in decode, and moves it to and from an Android Parcel. Unlike the result classes, it
 * keeps its own present flag. Each field has one numeric tag shared by both formats. Instances
 * built by the public constructors hold empty strings and false until a decoder overwrites them.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantIndexIconDo implements Parcelable, Decoding {

    @SerializedName("isPresent")
    public boolean present;

    @SerializedName("title")
    public String title;

    @SerializedName("linkUrl")
    public String linkUrl;

    @SerializedName("imgUrl")
    public String imgUrl;

    @SerializedName("hasAuth")
    public boolean hasAuth;

    @SerializedName("key")
    public String key;


    /**
     * Returns a present instance only for the one type code it recognises; any other code gives
     * present false.
     */
    public static final DecodingFactory<MerchantIndexIconDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantIndexIconDo>() {
        public MerchantIndexIconDo[] createArray(int length) {
            return new MerchantIndexIconDo[length];
        }

        public MerchantIndexIconDo createInstance(int type) {
            if (type == 45569)
                return new MerchantIndexIconDo();

            return new MerchantIndexIconDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            // The loop ends at the first zero or negative member hash.
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 2633: {
                    present = decoder.readBoolean();
                    break;
                }
                // A default placed in the middle of the switch still runs only when no case
                // matches, so the tags 14057 through 9790 below are reached normally.
                default: {
                    decoder.skipAnyObject();
                    break;
                }
                case 14057: {
                    title = decoder.readString();
                    break;
                }
                case 5939: {
                    linkUrl = decoder.readString();
                    break;
                }
                case 25613: {
                    imgUrl = decoder.readString();
                    break;
                }
                case 5112: {
                    hasAuth = decoder.readBoolean();
                    break;
                }
                case 9790: {
                    // The local int key shadows the field, so this. is needed to store the decoded
                    // string in the field.
                    this.key = decoder.readString();
                    break;
                }
            }
        }
    }

    /**
     * Every string starts empty and hasAuth starts false, so any tag that decode never sees leaves
     * those values.
     */
    public MerchantIndexIconDo() {
        this.present = true;
        this.title = "";
        this.linkUrl = "";
        this.imgUrl = "";
        this.hasAuth = false;
        this.key = "";
    }

    public MerchantIndexIconDo(boolean isPresent) {
        this.present = isPresent;
        this.title = "";
        this.linkUrl = "";
        this.imgUrl = "";
        this.hasAuth = false;
        this.key = "";
    }

    public static final Creator<MerchantIndexIconDo> CREATOR = new Creator<MerchantIndexIconDo>() {
        @Override
        public MerchantIndexIconDo createFromParcel(Parcel in) {
            return new MerchantIndexIconDo(in);
        }

        @Override
        public MerchantIndexIconDo[] newArray(int size) {
            return new MerchantIndexIconDo[size];
        }
    };

    /**
     * Reads tag/value pairs in any order and has no default case, so it expects only the six tags
     * writeToParcel emits; fields not sent stay null or false because nothing is preset.
     */
    private MerchantIndexIconDo(Parcel in) {
        // Tagged values until the -1 terminator written by writeToParcel
        while (true) {
            int key = in.readInt();
            if (key == -1)
                break;

            switch (key) {
                case 2633: {
                    present = in.readInt() == 1;
                    break;
                }
                case 14057: {
                    title = in.readString();
                    break;
                }
                case 5939: {
                    linkUrl = in.readString();
                    break;
                }
                case 25613: {
                    imgUrl = in.readString();
                    break;
                }
                case 5112: {
                    // hasAuth travels as an int, 1 for true, as writeToParcel writes it.
                    hasAuth = in.readInt() == 1;
                    break;
                }
                case 9790: {
                    // this. again selects the field over the loop's int key.
                    this.key = in.readString();
                    break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six tag/value pairs; a parcel for present true and title "A" starts 2633, 1,
        // 14057, then the string.
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(14057);
        dest.writeString(title);

        dest.writeInt(5939);
        dest.writeString(linkUrl);

        dest.writeInt(25613);
        dest.writeString(imgUrl);

        dest.writeInt(5112);
        dest.writeInt(hasAuth ? 1 : 0);

        dest.writeInt(9790);
        dest.writeString(key);

        // The -1 ends the reader's loop; every tag written above is positive.
        dest.writeInt(-1);

    }
}
