/*
 * Result model for a subscription: it holds the TTResult fields plus an action string.
 * TTSubscribeResize extends this class, so its order (the base four, then action) is also the
 * start of that subclass's Parcel layout and JSON key order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSubscribe extends TTResult {
    public static final Parcelable.Creator<TTSubscribe> CREATOR = new Parcelable.Creator<TTSubscribe>() {
        @Override
        public TTSubscribe createFromParcel(Parcel in) {
            return new TTSubscribe(in);
        }

        @Override
        public TTSubscribe[] newArray(int size) {
            return new TTSubscribe[size];
        }
    };

    public static final ModelHelper.TypeToken<TTSubscribe> typeToken = new ModelHelper.TypeToken<TTSubscribe>() {
    };

    public String action;

    public TTSubscribe() {
        super();
    }

    /**
     * Any field added here must also be read in TTSubscribeResize's Parcel constructor. That
     * constructor repeats these reads because this one is private.
     */
    private TTSubscribe(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("action", action);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
