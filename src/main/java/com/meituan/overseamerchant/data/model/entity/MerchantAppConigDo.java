/*
 * Holds an app configuration and update result: update flags, version text, download and page URLs
 * and a config JSON string, added to the inherited present, code and message fields. An instance
 * is filled in one of three ways. Gson fills it from the JSON keys named in @SerializedName. The
 * archive library creates it through ARCHIVE_CREATOR and then calls decode to fill it by member
 * hash. Android rebuilds it from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor share one format, an int tag then its value for each field, closed by -1, so both
 * must keep the same tag for each field.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantAppConigDo extends MerchantResultDo {
    /**
     * Creates blank instances for the archive decoder. createInstance returns a present=true
     * object only when its argument equals 42268, and a present=false object for any other value;
     * decode fills the other fields afterwards.
     */
    public static final DecodingFactory<MerchantAppConigDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantAppConigDo>() {
        public MerchantAppConigDo[] createArray(int size) {
            return new MerchantAppConigDo[size];
        }

        public MerchantAppConigDo createInstance(int i) {
            return i == 42268 ? new MerchantAppConigDo() : new MerchantAppConigDo(false);
        }
    };
    /**
     * Rebuilds an instance from a Parcel written by writeToParcel; the private Parcel constructor
     * does all the reading.
     */
    public static final Parcelable.Creator<MerchantAppConigDo> CREATOR = new Parcelable.Creator<MerchantAppConigDo>() {
        public MerchantAppConigDo createFromParcel(Parcel source) {
            return new MerchantAppConigDo(source);
        }

        public MerchantAppConigDo[] newArray(int size) {
            return new MerchantAppConigDo[size];
        }
    };
    @SerializedName("aboutUsUrl")
    public String aboutUsUrl;
    @SerializedName("adviceUrl")
    public String adviceUrl;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("canQrcodeConsume")
    public boolean canQrcodeConsume;
    /**
     * The Java name differs from the JSON key, so Gson reads and writes this field under cfgJson,
     * not configJson.
     */
    @SerializedName("cfgJson")
    public String configJson;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("forceUpdate")
    public boolean forceUpdate;
    @SerializedName("needUpdate")
    public boolean needUpdate;
    @SerializedName("useReact")
    public boolean useReact;
    @SerializedName("versionNote")
    public String versionNote;
    @SerializedName("versionTitle")
    public String versionTitle;

    /**
     * Starts with present true, code 0, every string empty rather than null and every flag false,
     * so a default instance can be read without null checks.
     */
    public MerchantAppConigDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.configJson = "";
        this.useReact = false;
        this.downloadUrl = "";
        this.needUpdate = false;
        this.forceUpdate = false;
        this.appVersion = "";
        this.versionTitle = "";
        this.versionNote = "";
        this.canQrcodeConsume = false;
        this.aboutUsUrl = "";
        this.adviceUrl = "";
    }

    /**
     * Same defaults as the no-argument constructor except present, which the caller picks;
     * ARCHIVE_CREATOR passes false here for any argument other than 42268.
     */
    public MerchantAppConigDo(boolean present) {
        this.present = present;
        this.code = 0;
        this.message = "";
        this.configJson = "";
        this.useReact = false;
        this.downloadUrl = "";
        this.needUpdate = false;
        this.forceUpdate = false;
        this.appVersion = "";
        this.versionTitle = "";
        this.versionNote = "";
        this.canQrcodeConsume = false;
        this.aboutUsUrl = "";
        this.adviceUrl = "";
    }

    private MerchantAppConigDo(Parcel in) {
        // Each value follows its tag; -1 marks the end.
        while (true) {
            // Tags may come in any order because each case sets only its own field. This
            // constructor sets no defaults first, so a field whose tag never appears stays at its
            // Java default: null for strings, false, or 0.
            switch (in.readInt()) {
                default:
                    break;
                case -1:
                    return;
                case 2633:
                    // Booleans travel as ints; only a stored 1 reads as true, and any other value
                    // reads as false.
                    this.present = in.readInt() == 1;
                    break;
                case 5732:
                    this.useReact = in.readInt() == 1;
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 11090:
                    this.configJson = in.readString();
                    break;
                case 12128:
                    this.message = in.readString();
                    break;
                case 12467:
                    this.versionNote = in.readString();
                    break;
                case 20688:
                    this.appVersion = in.readString();
                    break;
                case 27540:
                    this.needUpdate = in.readInt() == 1;
                    break;
                case 28765:
                    this.forceUpdate = in.readInt() == 1;
                    break;
                case 29510:
                    this.canQrcodeConsume = in.readInt() == 1;
                    break;
                case 31091:
                    this.adviceUrl = in.readString();
                    break;
                case 33037:
                    this.aboutUsUrl = in.readString();
                    break;
                case 45967:
                    this.versionTitle = in.readString();
                    break;
                case 58527:
                    this.downloadUrl = in.readString();
                    break;
            }
        }
    }


    public void decode(Unarchiver decoder)
            throws ArchiveException {
        // Reads fields by their hash until none are left; unknown ones are skipped.
        while (true) {
            // A hash of zero or below ends the loop, so decoding runs until the archive reports no
            // more members for this object.
            int i = decoder.readMemberHash16();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    decoder.skipAnyObject();
                    break;
                case 2633:
                    // decode overwrites only the fields whose hash appears, and the rest keep what
                    // the constructor set, such as present=false from ARCHIVE_CREATOR.
                    this.present = decoder.readBoolean();
                    break;
                case 5732:
                    this.useReact = decoder.readBoolean();
                    break;
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 11090:
                    this.configJson = decoder.readString();
                    break;
                case 12128:
                    this.message = decoder.readString();
                    break;
                case 12467:
                    this.versionNote = decoder.readString();
                    break;
                case 20688:
                    this.appVersion = decoder.readString();
                    break;
                case 27540:
                    this.needUpdate = decoder.readBoolean();
                    break;
                case 28765:
                    this.forceUpdate = decoder.readBoolean();
                    break;
                case 29510:
                    this.canQrcodeConsume = decoder.readBoolean();
                    break;
                case 31091:
                    this.adviceUrl = decoder.readString();
                    break;
                case 33037:
                    this.aboutUsUrl = decoder.readString();
                    break;
                case 45967:
                    this.versionTitle = decoder.readString();
                    break;
                case 58527:
                    // This last case has no break, but the switch ends right after it, so control
                    // returns to the loop as with the other cases.
                    this.downloadUrl = decoder.readString();
            }
        }
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors among them.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as tag then value, with booleans as 1 or 0. The write order differs from
     * the reader's case order, which does no harm because the reader matches on tags. A new field
     * needs both a write here and a matching case in the Parcel constructor; flags plays no part
     * in these plain values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);
        dest.writeInt(8749);
        dest.writeInt(this.code);
        dest.writeInt(12128);
        dest.writeString(this.message);
        dest.writeInt(11090);
        dest.writeString(this.configJson);
        dest.writeInt(5732);
        dest.writeInt(this.useReact ? 1 : 0);
        dest.writeInt(58527);
        dest.writeString(this.downloadUrl);
        dest.writeInt(27540);
        dest.writeInt(this.needUpdate ? 1 : 0);
        dest.writeInt(28765);
        dest.writeInt(this.forceUpdate ? 1 : 0);
        dest.writeInt(20688);
        dest.writeString(this.appVersion);
        dest.writeInt(45967);
        dest.writeString(this.versionTitle);
        dest.writeInt(12467);
        dest.writeString(this.versionNote);
        dest.writeInt(29510);
        dest.writeInt(this.canQrcodeConsume ? 1 : 0);
        dest.writeInt(33037);
        dest.writeString(this.aboutUsUrl);
        dest.writeInt(31091);
        dest.writeString(this.adviceUrl);
        // The Parcel constructor returns when it reads this terminator.
        dest.writeInt(-1);
    }
}
