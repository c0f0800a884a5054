/*
 * Carries the result of an activity (result code, request code and an optional Intent) as a
 * Parcelable, so it can be written into a Parcel and rebuilt from one through CREATOR.
 */
package com.meituan.overseamerchant.rn

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ActivityResultData internal constructor(val resultCode: Int, val requestCode: Int, val data: Intent?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultCode)
        parcel.writeInt(requestCode)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the two ints and then the Intent in the same order that writeToParcel writes them;
     * changing the order on one side without the other swaps resultCode and requestCode.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(),
            parcel.readParcelable<Intent>(Intent::class.java.classLoader)) {
    }

    companion object CREATOR : Parcelable.Creator<ActivityResultData> {
        override fun createFromParcel(parcel: Parcel): ActivityResultData? {
            return ActivityResultData(parcel)
        }

        override fun newArray(size: Int): Array<ActivityResultData?> {
            return arrayOfNulls(size)
        }
    }

}
