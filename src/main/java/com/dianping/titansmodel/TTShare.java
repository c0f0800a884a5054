/*
 * Result model for a share: it holds the TTResult fields plus an int channel, which is written to
 * and read from a Parcel and added to JSON after the base keys.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTShare extends TTResult {
    public static final Parcelable.Creator<TTShare> CREATOR = new Parcelable.Creator<TTShare>() {
        @Override
        public TTShare createFromParcel(Parcel in) {
            return new TTShare(in);
        }

        @Override
        public TTShare[] newArray(int size) {
            return new TTShare[size];
        }
    };

    public static final ModelHelper.TypeToken<TTShare> typeToken = new ModelHelper.TypeToken<TTShare>() {
    };

    /**
     * channel is a primitive, so it is always present in JSON. An instance that was never given a
     * channel writes 0.
     */
    public int channel;

    public TTShare() {
        super();
    }

    /**
     * channel is read with readInt to match writeInt in writeToParcel. It is the fifth value,
     * after status, errorCode, errorMsg and result.
     */
    private TTShare(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        channel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
