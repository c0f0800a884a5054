/*
 * Holds a pair of image URL strings, large and small, plus a presence flag. Unlike the result
 * classes, it extends nothing, so it carries no code or message. It still uses tag 2633 for
 * presence, the same number the result classes use. A parcel constructor and an archive decoder
 * read tagged fields until an end marker, and the parcel writer emits the matching tag-value pairs
 * ending in -1.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ReviewImageDO implements Parcelable, Decoding {
    public static final Parcelable.Creator<ReviewImageDO> CREATOR = new Parcelable.Creator<ReviewImageDO>() {
        @Override
        public ReviewImageDO createFromParcel(Parcel parcel) {
            return new ReviewImageDO(parcel);
        }

        @Override
        public ReviewImageDO[] newArray(int i) {
            return new ReviewImageDO[i];
        }
    };
    public static final DecodingFactory<ReviewImageDO> ARCHIVE_CREATOR = new DecodingFactory<ReviewImageDO>() {
        @Override
        public ReviewImageDO[] createArray(int i) {
            return new ReviewImageDO[i];
        }

        @Override
        public ReviewImageDO createInstance(int i) {
            // createInstance builds a present instance for the argument 50428 and a non-present
            // one for every other value.
            return i == 50428 ? new ReviewImageDO() : new ReviewImageDO(false);
        }
    };

    @SerializedName("bigImage")
    public String bigImage;

    @SerializedName("isPresent")
    public boolean present;

    @SerializedName("smallImage")
    public String smallImage;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both image strings start empty under either public constructor.
     */
    public ReviewImageDO(boolean present) {
        this.present = present;
        this.bigImage = "";
        this.smallImage = "";
    }

    public ReviewImageDO() {
        this.present = true;
        this.bigImage = "";
        this.smallImage = "";
    }

    // Reads tagged fields until the -1 end marker.
    private ReviewImageDO(Parcel parcel) {
        // No superclass fields are set before this loop, so bigImage and smallImage stay null, and
        // present stays false, unless their tags are read.
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Tag 60973 carries bigImage, 45661 carries smallImage and 2633 carries presence
                // as 1 or 0.
                if (readInt != 2633) {
                    if (readInt != 45661) {
                        if (readInt != 60973) {
                            continue;
                        } else {
                            this.bigImage = parcel.readString();
                        }
                    } else {
                        this.smallImage = parcel.readString();
                    }
                } else {
                    this.present = parcel.readInt() == 1;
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
                    if (tag != 45661) {
                        if (tag != 60973) {
                            // Unknown positive tags are skipped whole, so a stream carrying extra
                            // members still decodes the three known ones.
                            archiveDecoder.skipAnyObject();
                        } else {
                            this.bigImage = archiveDecoder.readString();
                        }
                    } else {
                        this.smallImage = archiveDecoder.readString();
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
        // For a default instance the output is 2633, 1, 60973, an empty string, 45661, an empty
        // string and -1.
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);
        parcel.writeInt(60973);
        parcel.writeString(this.bigImage);
        parcel.writeInt(45661);
        parcel.writeString(this.smallImage);
        parcel.writeInt(-1);
    }
}
