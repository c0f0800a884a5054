/*
 * Holds one page of reviews on top of the base result: an array of review units, a total count,
 * the index to request next, and a flag for the final page. Reading from a parcel, decoding from
 * an archive and writing to a parcel all handle the seven fields themselves. They reuse the base
 * tags 2633, 8749 and 12128 instead of calling the superclass. The review array goes through
 * ReviewListUnitDO's CREATOR for parcels and its ARCHIVE_CREATOR for archives. Parcel streams end
 * at -1, and archive decoding ends at a non-positive tag.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ReviewListResultDO extends MerchantResultDo {
    public static final Parcelable.Creator<ReviewListResultDO> CREATOR = new Parcelable.Creator<ReviewListResultDO>() {
        @Override
        public ReviewListResultDO createFromParcel(Parcel parcel) {
            return new ReviewListResultDO(parcel);
        }

        @Override
        public ReviewListResultDO[] newArray(int i) {
            return new ReviewListResultDO[i];
        }
    };
    public static final DecodingFactory<ReviewListResultDO> ARCHIVE_CREATOR = new DecodingFactory<ReviewListResultDO>() {
        @Override
        public ReviewListResultDO[] createArray(int i) {
            return new ReviewListResultDO[i];
        }

        @Override
        public ReviewListResultDO createInstance(int i) {
            // Only the argument 22653 gives a present instance; any other gives present false.
            return i == 22653 ? new ReviewListResultDO() : new ReviewListResultDO(false);
        }
    };

    @SerializedName("lastPage")
    public boolean lastPage;

    @SerializedName("nextIndex")
    public int nextIndex;

    @SerializedName("reviewList")
    public ReviewListUnitDO[] reviewList;

    @SerializedName("total")
    public int total;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * reviewList starts as an empty array, and total, nextIndex and lastPage start at 0, 0 and
     * false under both public constructors.
     */
    public ReviewListResultDO(boolean present) {
        super(present);
        this.total = 0;
        this.reviewList = new ReviewListUnitDO[0];
        this.nextIndex = 0;
        this.lastPage = false;
    }

    public ReviewListResultDO() {
        this.total = 0;
        this.reviewList = new ReviewListUnitDO[0];
        this.nextIndex = 0;
        this.lastPage = false;
    }

    // Reads tagged fields until the -1 end marker.
    private ReviewListResultDO(Parcel parcel) {
        // The implicit super() sets present true, code 0 and message empty first. Subclass fields
        // with no tag in the parcel stay at Java defaults, which leaves reviewList null rather
        // than empty.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // value is redeclared as false on every pass, so a true presence flag read earlier
                // cannot make lastPage true.
                boolean value = false;
                if (readInt != 2633) {
                    // Tag 5049 is nextIndex, 16062 lastPage, 35327 reviewList and 61431 total.
                    if (readInt != 5049) {
                        if (readInt != 8749) {
                            if (readInt != 12128) {
                                if (readInt != 16062) {
                                    if (readInt != 35327) {
                                        if (readInt != 61431) {
                                            continue;
                                        } else {
                                            this.total = parcel.readInt();
                                        }
                                    } else {
                                        // The element layout inside the array is whatever
                                        // ReviewListUnitDO.CREATOR reads, matching writeTypedArray
                                        // on the writer side.
                                        this.reviewList = parcel.createTypedArray(ReviewListUnitDO.CREATOR);
                                    }
                                } else {
                                    // Only a stored 1 makes lastPage true; 0 or any other int
                                    // leaves it false.
                                    if (parcel.readInt() == 1) {
                                        value = true;
                                    }
                                    this.lastPage = value;
                                }
                            } else {
                                this.message = parcel.readString();
                            }
                        } else {
                            this.code = parcel.readInt();
                        }
                    } else {
                        this.nextIndex = parcel.readInt();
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
                    if (tag != 5049) {
                        if (tag != 8749) {
                            if (tag != 12128) {
                                if (tag != 16062) {
                                    if (tag != 35327) {
                                        if (tag != 61431) {
                                            // Any positive tag not listed is consumed as a whole
                                            // object, so members this class does not know are
                                            // ignored without misaligning later reads.
                                            archiveDecoder.skipAnyObject();
                                        } else {
                                            this.total = archiveDecoder.readInt();
                                        }
                                    } else {
                                        // Each review unit is created and decoded through
                                        // ReviewListUnitDO.ARCHIVE_CREATOR.
                                        this.reviewList = archiveDecoder.readArray(ReviewListUnitDO.ARCHIVE_CREATOR);
                                    }
                                } else {
                                    this.lastPage = archiveDecoder.readBoolean();
                                }
                            } else {
                                this.message = archiveDecoder.readString();
                            }
                        } else {
                            this.code = archiveDecoder.readInt();
                        }
                    } else {
                        this.nextIndex = archiveDecoder.readInt();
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
        // The base fields come first, then total, reviewList, nextIndex and lastPage, and finally
        // -1. For a default instance that is 2633, 1, 8749, 0, 12128, an empty string, 61431, 0,
        // 35327, an empty array, 5049, 0, 16062, 0 and -1.
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(8749);
        parcel.writeInt(this.code);
        parcel.writeInt(12128);
        parcel.writeString(this.message);
        parcel.writeInt(61431);
        parcel.writeInt(this.total);
        parcel.writeInt(35327);
        parcel.writeTypedArray(this.reviewList, i);
        parcel.writeInt(5049);
        parcel.writeInt(this.nextIndex);
        parcel.writeInt(16062);
        parcel.writeInt(this.lastPage ? 1 : 0);
        parcel.writeInt(-1);
    }
}
