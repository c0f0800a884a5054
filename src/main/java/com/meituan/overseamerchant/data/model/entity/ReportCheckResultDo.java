/*
 * Adds a single boolean, data, to the base result, along with the parcel and archive code that
 * carries it. Each reader maps tag 25578 to data, alongside the base tags 2633, 8749 and 12128,
 * and both readers handle those base fields directly. Parcel data ends with -1, and archive
 * decoding ends at a non-positive tag. The writer emits the four tag-value pairs in a fixed order
 * and then the end marker.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ReportCheckResultDo extends MerchantResultDo {
    public static final Parcelable.Creator<ReportCheckResultDo> CREATOR = new Parcelable.Creator<ReportCheckResultDo>() {
        @Override
        public ReportCheckResultDo createFromParcel(Parcel parcel) {
            return new ReportCheckResultDo(parcel);
        }

        @Override
        public ReportCheckResultDo[] newArray(int i) {
            return new ReportCheckResultDo[i];
        }
    };
    public static final DecodingFactory<ReportCheckResultDo> ARCHIVE_CREATOR = new DecodingFactory<ReportCheckResultDo>() {
        @Override
        public ReportCheckResultDo[] createArray(int i) {
            return new ReportCheckResultDo[i];
        }

        @Override
        public ReportCheckResultDo createInstance(int i) {
            // An argument of 15314 yields a present instance; any other value yields one with
            // present false.
            return i == 15314 ? new ReportCheckResultDo() : new ReportCheckResultDo(false);
        }
    };

    @SerializedName("data")
    public boolean data;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * data starts false under both constructors, and the superclass sets present, code and
     * message.
     */
    public ReportCheckResultDo(boolean present) {
        super(present);
        this.data = false;
    }

    public ReportCheckResultDo() {
        this.data = false;
    }

    // Reads tagged fields until the -1 end marker.
    private ReportCheckResultDo(Parcel parcel) {
        // The implicit super() gives present true, code 0 and message empty. data stays false
        // unless tag 25578 appears.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // value starts true and is cleared when the read int is not 1, which gives the
                // same result as comparing with 1: a stored 1 gives true, while 0 or 7 gives
                // false. It is redeclared on each pass, so one field's result does not leak into
                // the next.
                boolean value = true;
                if (readInt != 2633) {
                    if (readInt != 8749) {
                        if (readInt != 12128) {
                            if (readInt != 25578) {
                                continue;
                            } else {
                                if (parcel.readInt() != 1) {
                                    value = false;
                                }
                                this.data = value;
                            }
                        } else {
                            this.message = parcel.readString();
                        }
                    } else {
                        this.code = parcel.readInt();
                    }
                } else {
                    if (parcel.readInt() != 1) {
                        value = false;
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
                        if (tag != 12128) {
                            if (tag != 25578) {
                                archiveDecoder.skipAnyObject();
                            } else {
                                // In archive form, data is a boolean read directly rather than an
                                // int.
                                this.data = archiveDecoder.readBoolean();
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
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(8749);
        parcel.writeInt(this.code);
        parcel.writeInt(12128);
        parcel.writeString(this.message);
        parcel.writeInt(25578);
        // data is written as 1 or 0, which the reader turns back into a boolean by comparing
        // against 1.
        parcel.writeInt(this.data ? 1 : 0);
        parcel.writeInt(-1);
    }
}
