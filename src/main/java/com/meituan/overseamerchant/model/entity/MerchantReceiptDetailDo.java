/*
 * Holds one receipt record, with an int id, a serial string, a product title, a price kept as
 * text, a long consumeTime, a canCancel flag and a presence flag. It converts the record between
 * archive, Parcel, DPObject and JSON forms. decode, writeToParcel and the private Parcel
 * constructor all use the same integer tag for each field, so a tag changed in one of them has to
 * change in all three. The Parcel form ends with -1, which is what lets the Parcel constructor
 * stop.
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

/**
 * 商家核销单详情
 */
public class MerchantReceiptDetailDo  implements Parcelable, Decoding {

    /**
     * id
     */
    @SerializedName("consumeId")
    public int consumeId;

    /**
     * 券码
     */
    @SerializedName("serialNumber")
    public String serialNumber;

    /**
     * 产品名称
     */
    @SerializedName("spuTitle")
    public String spuTitle;

    /**
     * 产品价格
     */
    @SerializedName("price")
    public String price;

    /**
     * 消费时间
     */
    @SerializedName("consumeTime")
    public long consumeTime;

    /**
     * 可否取消
     */
    @SerializedName("canCancel")
    public boolean canCancel;


    /**
     * Tagged 2633, the same tag the other models in this package use for their presence flag. The
     * no-argument constructor sets it true.
     */
    @SerializedName("isPresent")
    public boolean isPresent;


    public static final DecodingFactory<MerchantReceiptDetailDo> DECODER = new DecodingFactory<MerchantReceiptDetailDo>() {
        @Override
        public MerchantReceiptDetailDo[] createArray(int size) {
            return new MerchantReceiptDetailDo[size];
        }

        @Override
        public MerchantReceiptDetailDo createInstance(int type) {
            // Type 25756 yields a present record. Any other type yields one with isPresent false,
            // with strings set to "", numbers to 0 and canCancel false.
            if (type == 25756) {
                return new MerchantReceiptDetailDo();
            }
            return new MerchantReceiptDetailDo(false);
        }
    };

    public static final Creator<MerchantReceiptDetailDo> CREATOR =  new Parcelable.Creator<MerchantReceiptDetailDo>() {
        @Override
        public MerchantReceiptDetailDo createFromParcel(Parcel source) {
            return new MerchantReceiptDetailDo(source);
        }

        @Override
        public MerchantReceiptDetailDo[] newArray(int size) {
            return new MerchantReceiptDetailDo[size];
        }
    };

    /**
     * consumeTime is read with readLong and both flags with readBoolean. Reading stops when
     * readMemberHash16 returns zero or less. Unknown tags go through skipAnyObject, and fields
     * whose tags are absent keep their constructor values.
     */
    public void decode(Unarchiver decoder) throws ArchiveException {
        int n;
        while ((n = decoder.readMemberHash16()) > 0) {
            switch (n) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 18509:
                    this.consumeId = decoder.readInt();
                    break;
                case 56500:
                    this.serialNumber = decoder.readString();
                    break;
                case 13459:
                    this.spuTitle = decoder.readString();
                    break;
                case 50613:
                    this.price = decoder.readString();
                    break;
                case 15611:
                    this.consumeTime = decoder.readLong();
                    break;
                case 49997:
                    this.canCancel = decoder.readBoolean();
                    break;
                default:
                    decoder.skipAnyObject();
            }
        }
    }

    /**
     * consumeTime goes out as a long, and both booleans go out as int 1 or 0. The Parcel
     * constructor must read consumeTime with readLong to stay aligned with the tags that follow.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);

        parcel.writeInt(18509);
        parcel.writeInt(this.consumeId);

        parcel.writeInt(56500);
        parcel.writeString(this.serialNumber);

        parcel.writeInt(13459);
        parcel.writeString(this.spuTitle);

        parcel.writeInt(50613);
        parcel.writeString(this.price);

        parcel.writeInt(15611);
        parcel.writeLong(this.consumeTime);

        parcel.writeInt(49997);
        parcel.writeInt(this.canCancel ? 1 : 0);

        parcel.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Present, with no cancel permission, consumeTime 0L and every string "". A record decoded
     * without tag 49997 therefore reports that it cannot be cancelled.
     */
    public MerchantReceiptDetailDo() {
        this.isPresent = true;
        this.consumeId = 0;
        this.serialNumber = "";
        this.spuTitle = "";
        this.price = "";
        this.consumeTime = 0L;
        this.canCancel = false;
    }

    public MerchantReceiptDetailDo(boolean isPresent) {
        this.isPresent = isPresent;
        this.consumeId = 0;
        this.serialNumber = "";
        this.spuTitle = "";
        this.price = "";
        this.consumeTime = 0L;
        this.canCancel = false;
    }

    // the init depth is not used by this model
    public MerchantReceiptDetailDo(boolean isPresent, int _babelInitDepth) {
        this.isPresent = isPresent;
        this.consumeId = 0;
        this.serialNumber = "";
        this.spuTitle = "";
        this.price = "";
        this.consumeTime = 0L;
        this.canCancel = false;
    }

    /**
     * Gson writes the seven instance fields under their SerializedName keys, with consumeTime as a
     * JSON number and price as a JSON string. Static fields are skipped.
     */
    public String toJson() {
        String json = null;
        Gson gson = new Gson();
        json = gson.toJson(this);
        return json;
    }

    /**
     * Reads tagged values in any order until -1. Booleans compare the stored int with 1, so only 1
     * reads as true. Nothing is defaulted first, so a missing string tag leaves that field null.
     */
    private MerchantReceiptDetailDo(Parcel in) {
        while (true) {
            int n;
            switch (n = in.readInt()) {
                case -1:
                    return;
                case 2633:
                    this.isPresent = in.readInt() == 1;
                    break;
                case 18509:
                    this.consumeId = in.readInt();
                    break;
                case 56500:
                    this.serialNumber = in.readString();
                    break;
                case 13459:
                    this.spuTitle = in.readString();
                    break;
                case 50613:
                    this.price = in.readString();
                    break;
                case 15611:
                    this.consumeTime = in.readLong();
                    break;
                case 49997:
                    this.canCancel = in.readInt() == 1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps each element through toDPObject and keeps null elements in place, so {a, null} becomes
     * {a.toDPObject(), null}. A null or empty input gives null.
     */
    public static DPObject[] toDPObjectArray(MerchantReceiptDetailDo[] array) {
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
     * consumeTime is stored with putLong and both flags with putBoolean, under capitalized keys
     * unrelated to the JSON names.
     */
    public DPObject toDPObject() {
        DPObject.Editor builder = new DPObject("MerchantReceiptDetailDo")
                .edit()
                .putBoolean("IsPresent", this.isPresent)
                .putInt("ConsumeId", this.consumeId)
                .putString("SerialNumber", this.serialNumber)
                .putString("SpuTitle", this.spuTitle)
                .putString("Price", this.price)
                .putLong("ConsumeTime", this.consumeTime)
                .putBoolean("CanCancel", this.canCancel);
        return builder.generate();
    }
}
