/*
 * Holds a role name and an array of icon groups on top of the inherited present, code and message,
 * and reads this data from the archive stream and moves it across Android Parcels. decode and the
 * Parcel constructor both dispatch on numeric tags, so fields can arrive in any order, and tags
 * that never appear leave earlier values in place. MerchantIconGroupDo's own archive and Parcel
 * creators decode the group elements.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantMineDo extends MerchantResultDo {

    @SerializedName("rolename")
    public String roleName;

    @SerializedName("merchanticongroups")
    public MerchantIconGroupDo[] merchantIconGroups;

    /**
     * Chooses present true or false from the type code; the other fields start the same either
     * way.
     */
    public static final DecodingFactory<MerchantMineDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantMineDo>() {
        public MerchantMineDo[] createArray(int length) {
            return new MerchantMineDo[length];
        }

        public MerchantMineDo createInstance(int type) {
            if (type == 60266)
                return new MerchantMineDo();

            return new MerchantMineDo(false);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Fields arrive as tag/value pairs; unknown tags are skipped
        while (true) {
            // Reading stops at a hash of zero or below; if the same tag is read twice, the later
            // value overwrites the earlier one.
            int key = decoder.readMemberHash16();
            if (key <= 0)
                break;

            switch (key) {
                case 12128: {
                    message = decoder.readString();
                    break;
                }
                case 2633: {
                    present = decoder.readBoolean();
                    break;
                }
                case 8230: {
                    roleName = decoder.readString();
                    break;
                }
                case 58207: {
                    // Replaces the empty default array wholesale with the decoded groups.
                    merchantIconGroups = decoder.readArray(MerchantIconGroupDo.ARCHIVE_CREATOR);
                    break;
                }
                case 8749: {
                    code = decoder.readInt();
                    break;
                }
                default: {
                    decoder.skipAnyObject();
                    break;
                }
            }
        }
    }

    /**
     * roleName starts empty and the group array has zero length, so an object decoded without tags
     * 8230 or 58207 has no nulls in them.
     */
    public MerchantMineDo() {
        this.present = true;
        this.code = 0;
        this.message = "";
        this.roleName = "";
        this.merchantIconGroups = new MerchantIconGroupDo[0];
    }

    public MerchantMineDo(boolean isPresent) {
        this.present = isPresent;
        this.code = 0;
        this.message = "";
        this.roleName = "";
        this.merchantIconGroups = new MerchantIconGroupDo[0];
    }

    public static final Parcelable.Creator<MerchantMineDo> CREATOR = new Parcelable.Creator<MerchantMineDo>() {
        @Override
        public MerchantMineDo createFromParcel(Parcel in) {
            return new MerchantMineDo(in);
        }

        @Override
        public MerchantMineDo[] newArray(int size) {
            return new MerchantMineDo[size];
        }
    };

    /**
     * Reads the tags in a different order from writeToParcel, which works because each case is
     * matched by tag, not by position.
     */
    private MerchantMineDo(Parcel in) {
        // Tagged values until the -1 terminator written by writeToParcel
        while (true) {
            int key = in.readInt();
            if (key == -1)
                break;

            switch (key) {
                case 12128: {
                    message = in.readString();
                    break;
                }
                case 8230: {
                    roleName = in.readString();
                    break;
                }
                case 58207: {
                    // createTypedArray builds each element through MerchantIconGroupDo.CREATOR,
                    // the counterpart of writeTypedArray below.
                    merchantIconGroups = in.createTypedArray(MerchantIconGroupDo.CREATOR);
                    break;
                }
                case 8749: {
                    code = in.readInt();
                    break;
                }
                case 2633: {
                    present = in.readInt() == 1;
                    break;
                }
            }
        }
    }

    /**
     * 0 declares no file descriptors among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(present ? 1 : 0);

        dest.writeInt(8749);
        dest.writeInt(code);

        dest.writeInt(12128);
        dest.writeString(message);

        dest.writeInt(8230);
        dest.writeString(roleName);

        dest.writeInt(58207);
        // The array goes out with the same flags the caller passed in, and these reach each
        // element's writeToParcel.
        dest.writeTypedArray(merchantIconGroups, flags);

        // Closes the object; the reader loops until it sees this -1.
        dest.writeInt(-1);

    }
}
