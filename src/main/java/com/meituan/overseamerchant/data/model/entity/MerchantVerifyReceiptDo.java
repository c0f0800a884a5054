/*
 * Extends the base result with the outcome of a receipt verification: a success flag, an SPU id,
 * an array of serial-number strings and two URL strings. Parcel reading, archive decoding and
 * parcel writing each cover all eight fields with one tag per field. The base tags 2633, 8749 and
 * 12128 are repeated here rather than handled by the superclass. The parcel stream ends with -1,
 * and archive decoding stops at the first non-positive tag. Both public constructors set every
 * subclass field to empty or zero values.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantVerifyReceiptDo extends MerchantResultDo {
    public static final Parcelable.Creator<MerchantVerifyReceiptDo> CREATOR = new Parcelable.Creator<MerchantVerifyReceiptDo>() {
        @Override
        public MerchantVerifyReceiptDo createFromParcel(Parcel parcel) {
            return new MerchantVerifyReceiptDo(parcel);
        }

        @Override
        public MerchantVerifyReceiptDo[] newArray(int i) {
            return new MerchantVerifyReceiptDo[i];
        }
    };
    public static final DecodingFactory<MerchantVerifyReceiptDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantVerifyReceiptDo>() {
        @Override
        public MerchantVerifyReceiptDo[] createArray(int i) {
            return new MerchantVerifyReceiptDo[i];
        }

        @Override
        public MerchantVerifyReceiptDo createInstance(int i) {
            // Only the argument 18741 yields a present instance; every other value gives present
            // false.
            return i == 18741 ? new MerchantVerifyReceiptDo() : new MerchantVerifyReceiptDo(false);
        }
    };

    @SerializedName("continueUrl")
    public String continueUrl;

    @SerializedName("recordUrl")
    public String recordUrl;

    @SerializedName("serialNumbers")
    public String[] serialNumbers;

    @SerializedName("spuId")
    public int spuId;

    @SerializedName("success")
    public boolean success;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings start empty and serialNumbers starts as an empty array, so none of them is null
     * after either public constructor.
     */
    public MerchantVerifyReceiptDo(boolean present) {
        super(present);
        this.success = false;
        this.spuId = 0;
        this.serialNumbers = new String[0];
        this.continueUrl = "";
        this.recordUrl = "";
    }

    public MerchantVerifyReceiptDo() {
        this.success = false;
        this.spuId = 0;
        this.serialNumbers = new String[0];
        this.continueUrl = "";
        this.recordUrl = "";
    }

    // Reads tagged fields until the -1 end marker.
    private MerchantVerifyReceiptDo(Parcel parcel) {
        // The implicit super() sets present to true, code to 0 and message to empty before the
        // loop. Subclass fields whose tags never appear stay at Java defaults: false, 0 or null.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // value is declared inside the loop, so it restarts at false for every tag, and a
                // true read for one boolean cannot carry over into the other.
                boolean value = false;
                if (readInt != 2633) {
                    if (readInt != 8749) {
                        // Tag 9230 is success, 11470 continueUrl, 19477 spuId, 47078 serialNumbers
                        // and 57748 recordUrl.
                        if (readInt != 9230) {
                            if (readInt != 11470) {
                                if (readInt != 12128) {
                                    if (readInt != 19477) {
                                        if (readInt != 47078) {
                                            if (readInt != 57748) {
                                                continue;
                                            } else {
                                                this.recordUrl = parcel.readString();
                                            }
                                        } else {
                                            this.serialNumbers = parcel.createStringArray();
                                        }
                                    } else {
                                        this.spuId = parcel.readInt();
                                    }
                                } else {
                                    this.message = parcel.readString();
                                }
                            } else {
                                this.continueUrl = parcel.readString();
                            }
                        } else {
                            // Only an int of exactly 1 sets success to true; 0 or 2 both leave it
                            // false.
                            if (parcel.readInt() == 1) {
                                value = true;
                            }
                            this.success = value;
                        }
                    } else {
                        this.code = parcel.readInt();
                    }
                } else {
                    if (parcel.readInt() == 1) {
                        value = true;
                    }
                    this.present = value;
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
                if (tag != 2633) {
                    if (tag != 8749) {
                        if (tag != 9230) {
                            if (tag != 11470) {
                                if (tag != 12128) {
                                    if (tag != 19477) {
                                        if (tag != 47078) {
                                            if (tag != 57748) {
                                                archiveDecoder.skipAnyObject();
                                            } else {
                                                this.recordUrl = archiveDecoder.readString();
                                            }
                                        } else {
                                            // serialNumbers comes from readStringArray, matching
                                            // the writeStringArray / createStringArray pair used
                                            // for parcels.
                                            this.serialNumbers = archiveDecoder.readStringArray();
                                        }
                                    } else {
                                        this.spuId = archiveDecoder.readInt();
                                    }
                                } else {
                                    this.message = archiveDecoder.readString();
                                }
                            } else {
                                this.continueUrl = archiveDecoder.readString();
                            }
                        } else {
                            // The archive stores success as a boolean directly, while the parcel
                            // form stores it as the int 1 or 0.
                            this.success = archiveDecoder.readBoolean();
                        }
                    } else {
                        this.code = archiveDecoder.readInt();
                    }
                } else {
                    this.present = archiveDecoder.readBoolean();
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base fields come first, then success, spuId, serialNumbers, continueUrl and
        // recordUrl. The reader dispatches on tags, so changing this order would not break
        // reading, but changing a tag value would.
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(8749);
        parcel.writeInt(this.code);
        parcel.writeInt(12128);
        parcel.writeString(this.message);
        parcel.writeInt(9230);
        parcel.writeInt(this.success ? 1 : 0);
        parcel.writeInt(19477);
        parcel.writeInt(this.spuId);
        parcel.writeInt(47078);
        parcel.writeStringArray(this.serialNumbers);
        parcel.writeInt(11470);
        parcel.writeString(this.continueUrl);
        parcel.writeInt(57748);
        parcel.writeString(this.recordUrl);
        parcel.writeInt(-1);
    }
}
