/*
 * Extends the base result with a total count and two arrays of nested records, SpuDetailDo and
 * MerchantReceiptDetailDo. It has its own versions of decode, writeToParcel, toDPObject and
 * toJson, so the inherited fields travel alongside the new ones. decode and the private Parcel
 * constructor each handle all six keys and pass the array elements to the element types' DECODER
 * and CREATOR. writeToParcel emits the same six key/value pairs and ends them with -1.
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

public class MerchantVerifyHistoryDo
        extends MerchantResultDo {
    public static final DecodingFactory<MerchantVerifyHistoryDo> DECODER = new DecodingFactory<MerchantVerifyHistoryDo>() {

        public MerchantVerifyHistoryDo[] createArray(int size) {

            return (new MerchantVerifyHistoryDo[size]);

        }


        public MerchantVerifyHistoryDo createInstance(int type) {

            // Type 59708 gives a present instance, and any other type gives isPresent false. Both
            // start with a zero count and empty arrays.
            return (type == 59708 ? new MerchantVerifyHistoryDo() : new MerchantVerifyHistoryDo(false));

        }

    };
    public static final Parcelable.Creator<MerchantVerifyHistoryDo> CREATOR = new Parcelable.Creator<MerchantVerifyHistoryDo>() {

        public MerchantVerifyHistoryDo createFromParcel(Parcel source) {

            return new MerchantVerifyHistoryDo(source);

        }


        public MerchantVerifyHistoryDo[] newArray(int size) {

            return (new MerchantVerifyHistoryDo[size]);

        }

    };
    @SerializedName("totalNumber")
    public int totalNumber;
    @SerializedName("spuDetails")
    public SpuDetailDo[] spuDetails;
    @SerializedName("receiptDetails")
    public MerchantReceiptDetailDo[] receiptDetails;

    /**
     * Calls the base no-argument constructor implicitly, so isPresent, code and msg start as true,
     * 0 and an empty string. totalNumber starts at 0, and the two arrays stay null until their
     * keys are read.
     */
    private MerchantVerifyHistoryDo(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }
            switch (key) {
                case 59544:
                    totalNumber = in.readInt();
                    break;
                case 561:
                    // createTypedArray rebuilds each element through SpuDetailDo.CREATOR. It must
                    // match the writeTypedArray call for the same key in writeToParcel.
                    spuDetails = in.createTypedArray(SpuDetailDo.CREATOR);
                    break;
                case 31193:
                    receiptDetails = in.createTypedArray(MerchantReceiptDetailDo.CREATOR);
                    break;
                case 2633:
                    isPresent = in.readInt() == 1;
                    break;
                case 12128:
                    msg = in.readString();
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
     * Arrays start empty rather than null. toDPObjectArray still turns an empty array into null
     * when toDPObject runs.
     */
    public MerchantVerifyHistoryDo() {

        this.isPresent = true;
        this.code = 0;
        this.msg = "";
        this.totalNumber = 0;
        this.spuDetails = new SpuDetailDo[0];
        this.receiptDetails = new MerchantReceiptDetailDo[0];

    }


    public MerchantVerifyHistoryDo(boolean isPresent) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.totalNumber = 0;
        this.spuDetails = new SpuDetailDo[0];
        this.receiptDetails = new MerchantReceiptDetailDo[0];

    }


    /**
     * Ignores the int argument, so the result matches the one-argument constructor.
     */
    public MerchantVerifyHistoryDo(boolean isPresent, int unused) {

        this.isPresent = isPresent;
        this.code = 0;
        this.msg = "";
        this.totalNumber = 0;
        this.spuDetails = new SpuDetailDo[0];
        this.receiptDetails = new MerchantReceiptDetailDo[0];

    }

    public void decode(Unarchiver decoder)
            throws ArchiveException {
        while (true) {

            // Uses the same key-driven loop as the base decode, with three more keys. readArray
            // builds each element with the element type's DECODER factory.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 59544:
                    totalNumber = decoder.readInt();
                    break;
                case 561:
                    spuDetails = decoder.readArray(SpuDetailDo.DECODER);
                    break;
                case 31193:
                    receiptDetails = decoder.readArray(MerchantReceiptDetailDo.DECODER);
                    break;
                case 2633:
                    isPresent = decoder.readBoolean();
                    break;
                case 12128:
                    msg = decoder.readString();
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

        // Writes the base fields first, then the new ones. The reader does not depend on this
        // order, because it dispatches on each key. For example, totalNumber 3 is written as 59544
        // then 3.
        out.writeInt(2633);
        out.writeInt(isPresent ? 1 : 0);
        out.writeInt(8749);
        out.writeInt(code);
        out.writeInt(12128);
        out.writeString(msg);
        out.writeInt(59544);
        out.writeInt(totalNumber);
        out.writeInt(561);
        // writeTypedArray writes each element through that element's own writeToParcel, so the
        // element records sit inside this parcel.
        out.writeTypedArray(spuDetails, flags);
        out.writeInt(31193);
        out.writeTypedArray(receiptDetails, flags);
        out.writeInt(-1);

    }

    public int describeContents() {

        return 0;

    }


    public static DPObject[] toDPObjectArray(MerchantVerifyHistoryDo[] array) {


        DPObject[] dpoArray = null;
        // Returns null for a null or zero-length input. A null slot in the input stays a null slot
        // in the output.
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


        // Stores the inherited fields under the same names the base type uses, so a reader of
        // IsPresent, Code or Msg works with either type. The nested arrays become DPObject arrays,
        // or null when they are empty.
        return (new DPObject("MerchantVerifyHistoryDo").edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("Code", this.code)
                .putString("Msg", this.msg)
                .putInt("TotalNumber", this.totalNumber)
                .putArray("SpuDetails", SpuDetailDo.toDPObjectArray(this.spuDetails))
                .putArray("ReceiptDetails", MerchantReceiptDetailDo.toDPObjectArray(this.receiptDetails))
                .generate());

    }

    public String toJson() {

        // Gson also serialises the inherited public fields and recurses into both element arrays.
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return (json);

    }

}
