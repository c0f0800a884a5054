/*
 * Converts raw marshalled bytes into a Parcel and then into an object through a
 * Parcelable.Creator, returning the Parcel to the pool afterwards.
 */
package com.dianping.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static Parcel toParcel(byte[] bytes) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // anything can be read.
        p.setDataPosition(0);
        return p;
    }

    public static <T> T fromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = toParcel(bytes);
        T content = creator.createFromParcel(parcel);
        // The Parcel is recycled right after the creator returns, so the created object must not
        // keep a reference to it.
        parcel.recycle();
        return content;
    }
}
