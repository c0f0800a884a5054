/*
 * Extends the base result with a verification history: a total count plus arrays of SPU details
 * and receipt details. The parcel constructor, the archive decoder and the parcel writer each
 * handle all six fields themselves. They repeat the base tags 2633, 8749 and 12128 instead of
 * delegating to the superclass. Array fields go through the element classes' own CREATOR and
 * ARCHIVE_CREATOR factories, so those classes define the element layout. Parcel data ends with -1,
 * and archive decoding ends at a non-positive tag.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantVerifyHistoryDo extends MerchantResultDo {
    public static final Parcelable.Creator<MerchantVerifyHistoryDo> CREATOR = new Parcelable.Creator<MerchantVerifyHistoryDo>() {
        @Override
        public MerchantVerifyHistoryDo createFromParcel(Parcel parcel) {
            return new MerchantVerifyHistoryDo(parcel);
        }

        @Override
        public MerchantVerifyHistoryDo[] newArray(int i) {
            return new MerchantVerifyHistoryDo[i];
        }
    };
    public static final DecodingFactory<MerchantVerifyHistoryDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantVerifyHistoryDo>() {
        @Override
        public MerchantVerifyHistoryDo[] createArray(int i) {
            return new MerchantVerifyHistoryDo[i];
        }

        @Override
        public MerchantVerifyHistoryDo createInstance(int i) {
            // Passing 59708 gives a present instance; any other value gives one built with present
            // false.
            return i == 59708 ? new MerchantVerifyHistoryDo() : new MerchantVerifyHistoryDo(false);
        }
    };

    @SerializedName("receiptDetails")
    public MerchantReceiptDetailDo[] receiptDetails;

    @SerializedName("spuDetails")
    public SpuDetailDo[] spuDetails;

    @SerializedName("totalNumber")
    public int totalNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both arrays start empty rather than null, so code using an instance from either public
     * constructor can iterate them without a null check.
     */
    public MerchantVerifyHistoryDo(boolean present) {
        super(present);
        this.totalNumber = 0;
        this.spuDetails = new SpuDetailDo[0];
        this.receiptDetails = new MerchantReceiptDetailDo[0];
    }

    public MerchantVerifyHistoryDo() {
        // The implicit call to the base no-arg constructor runs first, so present is true here.
        this.totalNumber = 0;
        this.spuDetails = new SpuDetailDo[0];
        this.receiptDetails = new MerchantReceiptDetailDo[0];
    }

    // Reads tagged fields until the -1 end marker.
    private MerchantVerifyHistoryDo(Parcel parcel) {
        // The implicit super() runs before this loop, so present, code and message start as true,
        // 0 and empty. totalNumber and both arrays have no initializer in this constructor, so
        // they stay 0 and null unless their tags appear.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Tag 561 fills spuDetails, 31193 fills receiptDetails and 59544 fills
                // totalNumber; the other three recognised tags are the base fields.
                if (readInt != 561) {
                    if (readInt != 2633) {
                        if (readInt != 8749) {
                            if (readInt != 12128) {
                                if (readInt != 31193) {
                                    if (readInt != 59544) {
                                        continue;
                                    } else {
                                        this.totalNumber = parcel.readInt();
                                    }
                                } else {
                                    // createTypedArray reads back the length and per-element
                                    // layout that writeToParcel produces with writeTypedArray,
                                    // using the same element creator.
                                    this.receiptDetails = parcel.createTypedArray(MerchantReceiptDetailDo.CREATOR);
                                }
                            } else {
                                this.message = parcel.readString();
                            }
                        } else {
                            this.code = parcel.readInt();
                        }
                    } else {
                        this.present = parcel.readInt() == 1;
                    }
                } else {
                    this.spuDetails = parcel.createTypedArray(SpuDetailDo.CREATOR);
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver archiveDecoder) throws ArchiveException {
        while (true) {
            int tag = archiveDecoder.readMemberHash16();
            if (tag > 0) {
                if (tag != 561) {
                    if (tag != 2633) {
                        if (tag != 8749) {
                            if (tag != 12128) {
                                if (tag != 31193) {
                                    if (tag != 59544) {
                                        // Unknown positive tags are skipped as whole objects, so
                                        // the following tags stay aligned.
                                        archiveDecoder.skipAnyObject();
                                    } else {
                                        this.totalNumber = archiveDecoder.readInt();
                                    }
                                } else {
                                    // Each array is decoded with its element class's own creator.
                                    // For receipt details that field is named ARCHIVE_CREATOR.
                                    this.receiptDetails = archiveDecoder.readArray(MerchantReceiptDetailDo.ARCHIVE_CREATOR);
                                }
                            } else {
                                this.message = archiveDecoder.readString();
                            }
                        } else {
                            this.code = archiveDecoder.readInt();
                        }
                    } else {
                        this.present = archiveDecoder.readBoolean();
                    }
                } else {
                    this.spuDetails = archiveDecoder.readArray(SpuDetailDo.ARCHIVE_CREATOR);
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // For a default instance the parcel receives 2633, 1, 8749, 0, 12128, an empty string,
        // 59544, 0, 561, an empty SPU array, 31193, an empty receipt array and finally -1.
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(8749);
        parcel.writeInt(this.code);
        parcel.writeInt(12128);
        parcel.writeString(this.message);
        parcel.writeInt(59544);
        parcel.writeInt(this.totalNumber);
        parcel.writeInt(561);
        parcel.writeTypedArray(this.spuDetails, i);
        parcel.writeInt(31193);
        parcel.writeTypedArray(this.receiptDetails, i);
        parcel.writeInt(-1);
    }
}
