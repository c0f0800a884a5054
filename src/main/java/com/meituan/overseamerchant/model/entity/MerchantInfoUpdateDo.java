/*
 * Pairs an int version with an array of MerchantInfoDetailDo entries, on top of the inherited
 * isPresent, code and msg. It converts the whole tree to and from archive, Parcel, DPObject and
 * JSON forms. Every nested step hands off to the element type: readArray with its DECODER,
 * writeTypedArray and createTypedArray with its CREATOR, and toDPObjectArray for the DPObject
 * form. A change to the element's format therefore also changes this type's archive, Parcel and
 * DPObject output.
 */
package com.meituan.overseamerchant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantInfoUpdateDo extends MerchantResultDo {
    @SerializedName("version")
    public int version;


    @SerializedName("infoDetails")
    public MerchantInfoDetailDo[] infoDetails;


    public static final DecodingFactory<MerchantInfoUpdateDo> DECODER = new DecodingFactory<MerchantInfoUpdateDo>() {
        @Override
        public MerchantInfoUpdateDo[] createArray(int size) {
            return new MerchantInfoUpdateDo[size];
        }

        @Override
        public MerchantInfoUpdateDo createInstance(int type) {
            // Type 11296 yields a present instance. Any other type yields one with isPresent
            // false. Both start with an empty detail array and version 0.
            if (type == 11296) {
                return new MerchantInfoUpdateDo();
            }
            return new MerchantInfoUpdateDo(false);
        }
    };

    public static final Creator<MerchantInfoUpdateDo> CREATOR =  new Parcelable.Creator<MerchantInfoUpdateDo>() {
        @Override
        public MerchantInfoUpdateDo createFromParcel(Parcel source) {
            return new MerchantInfoUpdateDo(source);
        }

        @Override
        public MerchantInfoUpdateDo[] newArray(int size) {
            return new MerchantInfoUpdateDo[size];
        }
    };

    /**
     * Fills infoDetails through readArray with MerchantInfoDetailDo.DECODER, which builds and
     * decodes each element. Reading stops when readMemberHash16 returns zero or less. Unknown tags
     * are skipped with skipAnyObject.
     */
    public void decode(Unarchiver decoder) throws ArchiveException {
        int n;
        while ((n = decoder.readMemberHash16()) > 0) {
            switch (n) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 8749:
                    this.code = decoder.readInt();
                    break;
                case 12128:
                    this.msg = decoder.readString();
                    break;
                case 52373:
                    this.version = decoder.readInt();
                    break;
                case 34601:
                    this.infoDetails = decoder.readArray(MerchantInfoDetailDo.DECODER);
                    break;
                default:
                    decoder.skipAnyObject();
            }
        }
    }

    /**
     * Writes infoDetails before version, an order unlike decode's. This still round-trips because
     * the Parcel constructor dispatches on tags, not positions. The flags argument n is passed to
     * writeTypedArray for the elements.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);

        parcel.writeInt(8749);
        parcel.writeInt(this.code);

        parcel.writeInt(12128);
        parcel.writeString(this.msg);

        parcel.writeInt(34601);
        // For a null array, writeTypedArray writes a length of -1, and createTypedArray then reads
        // back null.
        parcel.writeTypedArray(this.infoDetails, n);

        parcel.writeInt(52373);
        parcel.writeInt(this.version);

        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The detail array starts empty rather than null, so code that loops over it works before
     * anything is decoded.
     */
    public MerchantInfoUpdateDo() {
        this.isPresent = true;
        this.code = 0;
        this.msg = "";
        this.infoDetails = new MerchantInfoDetailDo[0];
        this.version = 0;
    }

    public MerchantInfoUpdateDo(boolean isPresent) {
        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.infoDetails = new MerchantInfoDetailDo[0];
        this.version = 0;
    }

    // the init depth is not used by this model
    public MerchantInfoUpdateDo(boolean isPresent, int _babelInitDepth) {
        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.infoDetails = new MerchantInfoDetailDo[0];
        this.version = 0;
    }

    /**
     * Gson writes the inherited fields, version, and infoDetails as a nested JSON array of
     * objects. Static fields are skipped.
     */
    @Override
    public String toJson() {
        String json = null;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Reads tagged values until -1. If tag 34601 never appears, infoDetails stays null rather than
     * the empty array the public constructors set.
     */
    private MerchantInfoUpdateDo(Parcel in) {
        while (true) {
            int n;
            switch (n = in.readInt()) {
                case -1:
                    return;
                case 2633:
                    this.isPresent = in.readInt() == 1;
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 12128:
                    this.msg = in.readString();
                    break;
                case 52373:
                    this.version = in.readInt();
                    break;
                case 34601:
                    this.infoDetails = in.createTypedArray(MerchantInfoDetailDo.CREATOR);
                    break;

                default:
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(MerchantInfoUpdateDo[] array) {
        if (array != null && array.length > 0) {
            DPObject[] result = new DPObject[array.length];
            for (int i = 0, len = array.length; i < len; i++) {
                if (array[i] != null) {
                    result[i] = array[i].toDPObject();
                } else {
                    result[i] = null;
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * An empty infoDetails becomes a null InfoDetails entry, because toDPObjectArray returns null
     * for a zero-length array. Two details, by contrast, give an array of two DPObjects.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("MerchantInfoUpdateDo")
                .edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("Code", this.code)
                .putString("Msg", this.msg)
                .putArray("InfoDetails", MerchantInfoDetailDo.toDPObjectArray(this.infoDetails))
                .putInt("Version", this.version);
        return builder.generate();
    }
}
