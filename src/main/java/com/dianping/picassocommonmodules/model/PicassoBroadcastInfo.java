/*
 * Carries a pair of integers, from and to, across Android Parcel boundaries. writeToParcel writes
 * from and then to, and the Parcel constructor reads them back in that same order; CREATOR uses
 * that constructor to rebuild instances. toString renders the pair as a JSON-like object.
 */
package com.dianping.picassocommonmodules.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PicassoBroadcastInfo implements Parcelable{

    public int from;
    public int to;

    public PicassoBroadcastInfo(int from, int to) {
        this.from = from;
        this.to = to;
    }

    /**
     * The read order must match the write order in writeToParcel (from, then to); swapping either
     * side would exchange the two values after unparcelling.
     */
    protected PicassoBroadcastInfo(Parcel in) {
        from = in.readInt();
        to = in.readInt();
    }

    public static final Creator<PicassoBroadcastInfo> CREATOR = new Creator<PicassoBroadcastInfo>() {
        @Override
        public PicassoBroadcastInfo createFromParcel(Parcel in) {
            return new PicassoBroadcastInfo(in);
        }

        @Override
        public PicassoBroadcastInfo[] newArray(int size) {
            return new PicassoBroadcastInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Example: from=1 and to=3 give {"from":1,"to":3}.
        return "{" +
                "\"from\":" + from +
                ",\"to\":" + to +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(from);
        dest.writeInt(to);
    }
}
