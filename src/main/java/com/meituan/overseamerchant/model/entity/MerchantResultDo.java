/*
 * Holds a result flag, an integer code and a message, and moves them between an archive stream, an
 * Android Parcel, a DPObject and a JSON string. DECODER creates a blank instance for the archive
 * reader, which then calls decode to fill it. CREATOR rebuilds an instance through the private
 * Parcel constructor from what writeToParcel wrote. The archive and parcel formats are both
 * sequences of integer keys, each followed by its value, so the key numbers used by the writers
 * and the readers must stay equal.
 */
package com.meituan.overseamerchant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MerchantResultDo
        implements Parcelable, Decoding {

    public static final DecodingFactory<MerchantResultDo> DECODER = new DecodingFactory<MerchantResultDo>() {

        public MerchantResultDo[] createArray(int size) {

            return (new MerchantResultDo[size]);

        }


        public MerchantResultDo createInstance(int type) {

            // Type 55434 gives an instance with isPresent true. Any other type gives one with
            // isPresent false. Both start with code 0 and an empty msg.
            return (type == 55434 ? new MerchantResultDo() : new MerchantResultDo(false));

        }

    };
    public static final Parcelable.Creator<MerchantResultDo> CREATOR = new Parcelable.Creator<MerchantResultDo>() {

        public MerchantResultDo createFromParcel(Parcel source) {
            return new MerchantResultDo(source);
        }


        public MerchantResultDo[] newArray(int size) {
            return new MerchantResultDo[size];
        }

    };
    @SerializedName("isPresent")
    public boolean isPresent;
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;

    public void decode(Unarchiver decoder)
            throws ArchiveException {
        while (true) {

            // Reads key after key until a non-positive one. Keys not listed here go to
            // skipAnyObject, which moves the reader past their values so that later members still
            // line up.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 12128:
                    msg = decoder.readString();
                    break;
                case 8749:
                    code = decoder.readInt();
                    break;
                case 2633:
                    isPresent = decoder.readBoolean();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;

            }
        }

    }

    public void writeToParcel(Parcel out, int flags) {

        // Each value follows its key, and -1 ends the list; the Parcel constructor loops until it
        // reads that -1. For example, isPresent true is written as 2633 then 1.
        out.writeInt(2633);
        out.writeInt(isPresent ? 1 : 0);
        out.writeInt(8749);
        out.writeInt(code);
        out.writeInt(12128);
        out.writeString(msg);
        out.writeInt(-1);

    }

    public int describeContents() {

        return 0;

    }


    private MerchantResultDo(Parcel in) {

        // Accepts the keys in any order. This constructor sets no defaults, so a field whose key
        // is absent keeps the Java default: false, 0 or null.
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }
            switch (key) {
                case 12128:
                    msg = in.readString();
                    break;
                case 8749:
                    code = in.readInt();
                    break;
                case 2633:
                    isPresent = in.readInt() == 1;
                    break;
                default:
                    continue;
            }
        }

    }


    public static DPObject[] toDPObjectArray(MerchantResultDo[] array) {


        DPObject[] dpoArray = null;
        // A null or empty input returns null, not an empty array. A null element stays null at the
        // same index.
        if ((array != null) && (array.length > 0)) {

            dpoArray = new DPObject[array.length];
            int length = array.length;
            for (int i = 0; i < length; i++) {

                if (array[i] != null) {

                    dpoArray[i] = array[i].toDPObject();

                } else {

                    dpoArray[i] = null;

                }

            }

        }

        return (dpoArray);

    }


    public DPObject toDPObject() {


        // Uses capitalised field names here, unlike the JSON names in the SerializedName
        // annotations.
        return (new DPObject("MerchantResultDo").edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("Code", this.code)
                .putString("Msg", this.msg)
                .generate());

    }

    public String toJson() {

        // Gson reads the public fields by reflection and uses the SerializedName values as keys.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return (json);

    }


    /**
     * Subclass constructors call this one implicitly, so inherited fields start as true, 0 and an
     * empty string.
     */
    public MerchantResultDo() {

        this.isPresent = true;
        this.code = 0;
        this.msg = "";

    }


    public MerchantResultDo(boolean isPresent) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";

    }


    /**
     * Ignores the int argument, so the result matches the one-argument constructor.
     */
    public MerchantResultDo(boolean isPresent, int unused) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";

    }

}
