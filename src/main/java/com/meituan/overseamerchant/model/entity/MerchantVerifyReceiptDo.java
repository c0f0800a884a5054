/*
 * Extends the base result with a success flag, an item id, a list of serial numbers and two URL
 * strings. It carries all eight fields through the archive decoder, Android parcels, DPObject and
 * JSON. DECODER builds a blank instance for decode to fill. CREATOR drives the private Parcel
 * constructor, which reads the key/value pairs that writeToParcel emits until the -1 terminator.
 * The spuId key, 19477, is the same number SpuDetailDo uses for its own spuId.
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

public class MerchantVerifyReceiptDo
        extends MerchantResultDo {

    public static final DecodingFactory<MerchantVerifyReceiptDo> DECODER = new DecodingFactory<MerchantVerifyReceiptDo>() {

        public MerchantVerifyReceiptDo[] createArray(int size) {

            return (new MerchantVerifyReceiptDo[size]);

        }


        public MerchantVerifyReceiptDo createInstance(int type) {

            // Type 18741 gives an instance with isPresent true, and any other type gives false. In
            // both, the arrays and strings start empty, not null.
            return (type == 18741 ? new MerchantVerifyReceiptDo() : new MerchantVerifyReceiptDo(false));

        }

    };
    public static final Parcelable.Creator<MerchantVerifyReceiptDo> CREATOR = new Parcelable.Creator<MerchantVerifyReceiptDo>() {

        public MerchantVerifyReceiptDo createFromParcel(Parcel source) {
            return new MerchantVerifyReceiptDo(source);
        }


        public MerchantVerifyReceiptDo[] newArray(int size) {
            return new MerchantVerifyReceiptDo[size];
        }

    };
    @SerializedName("success")
    public boolean success;
    @SerializedName("spuId")
    public int spuId;
    @SerializedName("serialNumbers")
    public String[] serialNumbers;
    @SerializedName("continueUrl")
    public String continueUrl;
    @SerializedName("recordUrl")
    public String recordUrl;

    public void decode(Unarchiver decoder)
            throws ArchiveException {
        while (true) {

            // Keys may arrive in any order. Unknown keys are skipped, so an archive with extra
            // members still decodes the known ones.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 47078:
                    // Replaces the empty array set by whichever constructor DECODER used.
                    serialNumbers = decoder.readStringArray();
                    break;
                case 11470:
                    continueUrl = decoder.readString();
                    break;
                case 57748:
                    recordUrl = decoder.readString();
                    break;
                case 2633:
                    isPresent = decoder.readBoolean();
                    break;
                case 19477:
                    spuId = decoder.readInt();
                    break;
                case 12128:
                    msg = decoder.readString();
                    break;
                case 9230:
                    success = decoder.readBoolean();
                    break;
                case 8749:
                    code = decoder.readInt();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;

            }
        }

    }

    public void writeToParcel(Parcel out, int flags) {

        // Booleans are written as 1 or 0 and read back by comparing with 1. For example, success
        // true is written as 9230 then 1.
        out.writeInt(2633);
        out.writeInt(isPresent ? 1 : 0);
        out.writeInt(8749);
        out.writeInt(code);
        out.writeInt(12128);
        out.writeString(msg);
        out.writeInt(9230);
        out.writeInt(success ? 1 : 0);
        out.writeInt(19477);
        out.writeInt(spuId);
        out.writeInt(47078);
        // writeStringArray writes a length and then the strings. createStringArray in the Parcel
        // constructor reads them back in that form.
        out.writeStringArray(serialNumbers);
        out.writeInt(11470);
        out.writeString(continueUrl);
        out.writeInt(57748);
        out.writeString(recordUrl);
        out.writeInt(-1);

    }

    public int describeContents() {

        return 0;

    }


    /**
     * Calls the base no-argument constructor implicitly, so the inherited fields start as true, 0
     * and an empty string. success and spuId start at false and 0, and serialNumbers and both URLs
     * stay null unless their keys appear.
     */
    private MerchantVerifyReceiptDo(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }
            switch (key) {
                case 47078:
                    serialNumbers = in.createStringArray();
                    break;
                case 11470:
                    continueUrl = in.readString();
                    break;
                case 57748:
                    recordUrl = in.readString();
                    break;
                case 12128:
                    msg = in.readString();
                    break;
                case 9230:
                    // Any stored value other than 1 reads as false.
                    success = in.readInt() == 1;
                    break;
                case 2633:
                    isPresent = in.readInt() == 1;
                    break;
                case 19477:
                    spuId = in.readInt();
                    break;
                case 8749:
                    code = in.readInt();
                    break;
                default:
                    continue;
            }
        }

    }


    /**
     * Returns null for a null or empty input, not an empty array, and keeps null elements in
     * place.
     */
    public static DPObject[] toDPObjectArray(MerchantVerifyReceiptDo[] array) {


        DPObject[] dpoArray = null;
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


        // Stores the serial numbers with putStringArray as plain strings, not as nested objects,
        // next to the inherited fields.
        return (new DPObject("MerchantVerifyReceiptDo").edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("Code", this.code)
                .putString("Msg", this.msg)
                .putBoolean("Success", this.success)
                .putInt("SpuId", this.spuId)
                .putStringArray("SerialNumbers", this.serialNumbers)
                .putString("ContinueUrl", this.continueUrl)
                .putString("RecordUrl", this.recordUrl)
                .generate());

    }

    public String toJson() {

        // The JSON includes the inherited isPresent, code and msg as well as this type's fields.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return (json);

    }


    /**
     * Both URLs start as empty strings and the serial number list as an empty array, so a decode
     * that never sees those keys leaves them non-null.
     */
    public MerchantVerifyReceiptDo() {

        this.isPresent = true;
        this.code = 0;
        this.msg = "";
        this.success = false;
        this.spuId = 0;
        this.serialNumbers = new String[0];
        this.continueUrl = "";
        this.recordUrl = "";

    }


    public MerchantVerifyReceiptDo(boolean isPresent) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.success = false;
        this.spuId = 0;
        this.serialNumbers = new String[0];
        this.continueUrl = "";
        this.recordUrl = "";

    }


    /**
     * Ignores the int argument, so the result matches the one-argument constructor.
     */
    public MerchantVerifyReceiptDo(boolean isPresent, int unused) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.success = false;
        this.spuId = 0;
        this.serialNumbers = new String[0];
        this.continueUrl = "";
        this.recordUrl = "";

    }

}
