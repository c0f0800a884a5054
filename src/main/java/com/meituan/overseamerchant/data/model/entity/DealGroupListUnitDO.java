/*
 * Carries one deal entry (present flag, name, id) that is filled from the archive decoder or
 * passed through an Android Parcel. decode and the private Parcel constructor both read an integer
 * key, then that key's value, repeating until an end marker. writeToParcel writes keys 2633, 7029
 * and 65281, which both readers map to the same fields, and then -1. ARCHIVE_CREATOR and CREATOR
 * are the factories these two paths use to make instances and arrays.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class DealGroupListUnitDO implements Parcelable, Decoding {

    public static final DecodingFactory<DealGroupListUnitDO> ARCHIVE_CREATOR = new DecodingFactory<DealGroupListUnitDO>() {

        @Override
        public DealGroupListUnitDO[] createArray(int size) {
            return new DealGroupListUnitDO[size];
        }

        @Override
        public DealGroupListUnitDO createInstance(int type) {
            // Type 20744 yields an instance with isPresent true; any other type yields one marked
            // not present, with the same empty name and zero id.
            return type == 20744 ? new DealGroupListUnitDO() : new DealGroupListUnitDO(false);
        }

    };

    public static final Parcelable.Creator<DealGroupListUnitDO> CREATOR = new Parcelable.Creator<DealGroupListUnitDO>() {

        @Override
        public DealGroupListUnitDO createFromParcel(Parcel source) {
            return new DealGroupListUnitDO(source);
        }

        @Override
        public DealGroupListUnitDO[] newArray(int size) {
            return new DealGroupListUnitDO[size];
        }

    };

    @SerializedName("isPresent")
    public boolean isPresent;

    @SerializedName("dealName")
    public String dealName;

    @SerializedName("dealId")
    public int dealId;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            // A key of zero or less ends the member list; an unknown positive key has its value
            // skipped, so the next read lands on a key again.
            int key = decoder.readMemberHash16();
            if (key <= 0) {
                break;
            }

            switch (key) {
                case 2633:
                    this.isPresent = decoder.readBoolean();
                    break;
                case 65281:
                    this.dealId = decoder.readInt();
                    break;
                case 7029:
                    this.dealName = decoder.readString();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(7029);
        dest.writeString(this.dealName);
        dest.writeInt(65281);
        dest.writeInt(this.dealId);
        // -1 ends the record; the Parcel constructor loops until it reads this marker, so it must
        // be written last.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field whose key never appears keeps its Java default (false, null, 0), not the empty
     * values the public constructors set.
     */
    private DealGroupListUnitDO(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }

            switch (key) {
                case 2633:
                    this.isPresent = (in.readInt() == 1);
                    break;
                case 65281:
                    this.dealId = in.readInt();
                    break;
                case 7029:
                    this.dealName = in.readString();
                    break;
            }
        }
    }

    /**
     * Starts present, with an empty name and id 0, so nothing is null before decoding.
     */
    public DealGroupListUnitDO() {
        this.isPresent = true;
        this.dealName = "";
        this.dealId = 0;
    }

    public DealGroupListUnitDO(boolean isPresent) {
        this.isPresent = isPresent;
        this.dealName = "";
        this.dealId = 0;
    }

}
