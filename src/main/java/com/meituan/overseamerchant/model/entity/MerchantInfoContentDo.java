/*
 * Carries a title, content and publish-time string on top of the inherited isPresent, code and msg
 * fields, and converts them between four forms: a binary archive read by decode, an Android Parcel
 * written by writeToParcel and read back by the private Parcel constructor, a DPObject from
 * toDPObject, and Gson JSON from toJson. The archive and Parcel forms key each field by the same
 * integer tag. Each tag therefore has to match across decode, writeToParcel and the Parcel
 * constructor, or a round trip drops that field.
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

public class MerchantInfoContentDo extends MerchantResultDo {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("publishTime")
    public String publishTime;


    public static final DecodingFactory<MerchantInfoContentDo> DECODER = new DecodingFactory<MerchantInfoContentDo>() {
        @Override
        public MerchantInfoContentDo[] createArray(int size) {
            return new MerchantInfoContentDo[size];
        }

        @Override
        public MerchantInfoContentDo createInstance(int type) {
            // Only type 5572 yields an instance marked present. Any other type yields one with
            // isPresent false. Either way, the strings start empty and code starts at 0.
            if (type == 5572) {
                return new MerchantInfoContentDo();
            }
            return new MerchantInfoContentDo(false);
        }
    };

    public static final Creator<MerchantInfoContentDo> CREATOR =  new Parcelable.Creator<MerchantInfoContentDo>() {
        @Override
        public MerchantInfoContentDo createFromParcel(Parcel source) {
            return new MerchantInfoContentDo(source);
        }

        @Override
        public MerchantInfoContentDo[] newArray(int size) {
            return new MerchantInfoContentDo[size];
        }
    };

    /**
     * Assigns fields tag by tag until readMemberHash16 returns zero or less. A field whose tag
     * never arrives keeps its constructor default. Unknown tags go through skipAnyObject so that
     * the reader lands on the next tag.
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
                case 14057:
                    this.title = decoder.readString();
                    break;
                case 22454:
                    this.content = decoder.readString();
                    break;
                case 53914:
                    this.publishTime = decoder.readString();
                    break;
                default:
                    decoder.skipAnyObject();
            }
        }
    }

    /**
     * Writes each field as a tag and then its value, with isPresent as 1 or 0. The closing -1 is
     * the marker the Parcel constructor returns on; without it, that loop keeps reading past the
     * last field.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);

        parcel.writeInt(8749);
        parcel.writeInt(this.code);

        parcel.writeInt(12128);
        parcel.writeString(this.msg);

        parcel.writeInt(14057);
        parcel.writeString(this.title);

        parcel.writeInt(22454);
        parcel.writeString(this.content);

        parcel.writeInt(53914);
        parcel.writeString(this.publishTime);

        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts as present with every string set to "" rather than null, so toDPObject and toJson see
     * empty text for anything decode does not fill.
     */
    public MerchantInfoContentDo() {
        this.isPresent = true;
        this.code = 0;
        this.msg = "";
        this.title = "";
        this.content = "";
        this.publishTime = "";
    }

    public MerchantInfoContentDo(boolean isPresent) {
        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.title = "";
        this.content = "";
        this.publishTime = "";
    }

    // the init depth is not used by this model
    public MerchantInfoContentDo(boolean isPresent, int _babelInitDepth) {
        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.title = "";
        this.content = "";
        this.publishTime = "";
    }

    /**
     * Gson writes the public instance fields, both the inherited ones and the three declared here
     * under their SerializedName keys. The static DECODER and CREATOR are left out because Gson
     * skips static fields by default.
     */
    @Override
    public String toJson() {
        String json = null;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Takes tag/value pairs in any order until it reads -1. No defaults are set here, so a string
     * whose tag is missing stays null and isPresent stays false.
     */
    private MerchantInfoContentDo(Parcel in) {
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
                case 14057:
                    this.title = in.readString();
                    break;
                case 22454:
                    this.content = in.readString();
                    break;
                case 53914:
                    this.publishTime = in.readString();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Keeps null elements as null at the same index, so {a, null} becomes {a.toDPObject(), null}.
     * A null or empty input returns null, not an empty array.
     */
    public static DPObject[] toDPObjectArray(MerchantInfoContentDo[] array) {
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
     * The capitalized keys (IsPresent, Code, Msg, Title, Content, PublishTime) differ from both
     * the JSON names and the archive tags.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("MerchantInfoContentDo")
                .edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("Code", this.code)
                .putString("Msg", this.msg)
                .putString("Title", this.title)
                .putString("Content", this.content)
                .putString("PublishTime", this.publishTime);
        return builder.generate();
    }
}
