/*
 * Parcelable holder of uuid entries, filled by Gson from the uuid field, that resolves a uuid to a
 * map type the same way Adapter does. writeToParcel writes the list as a typed list and CREATOR
 * reads it back through the protected constructor with UUID.CREATOR. Both sides must stay in the
 * same order and format.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Maps uuids to the map type to use.
 */
@Deprecated
public class MapType implements Parcelable {

    public static final Creator<MapType> CREATOR = new Creator<MapType>() {
        @Override
        public MapType createFromParcel(Parcel in) {
            return new MapType(in);
        }

        @Override
        public MapType[] newArray(int size) {
            return new MapType[size];
        }
    };

    @SerializedName("uuid")
    private List<UUID> uuids;

    public MapType() {
    }

    protected MapType(Parcel in) {
        // Reads back exactly what writeToParcel wrote; a list written as null comes back as null.
        uuids = in.createTypedArrayList(UUID.CREATOR);
    }

    public List<UUID> getUuids() {
        return uuids;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MapType setUuids(final List<UUID> uuids) {
        this.uuids = uuids;
        return this;
    }

    /**
     * Returns the type of the first entry that includes the given uuid,
     * or Integer.MIN_VALUE if there is none.
     *
     * @return int
     */
    public int getRealMapType(String uuid) {
        if (!TextUtils.isEmpty(uuid) && null != uuids) {
            for (UUID i : uuids) {
                if (i.isInclude(uuid)) {
                    return i.getType();
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(uuids);
    }
}
