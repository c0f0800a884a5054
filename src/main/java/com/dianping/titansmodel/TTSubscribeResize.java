/*
 * Resize-event result that extends TTSubscribe with from and to strings. Every method chains
 * upward: writeToParcel and putFields call TTSubscribe, which calls TTResult. A Parcel therefore
 * holds status, errorCode, errorMsg, result, action, from and to in that order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSubscribeResize extends TTSubscribe {
    /**
     * CREATOR is declared again here so that looking it up on this class builds a
     * TTSubscribeResize, not the parent type.
     */
    public static final Parcelable.Creator<TTSubscribeResize> CREATOR = new Parcelable.Creator<TTSubscribeResize>() {
        @Override
        public TTSubscribeResize createFromParcel(Parcel in) {
            return new TTSubscribeResize(in);
        }

        @Override
        public TTSubscribeResize[] newArray(int size) {
            return new TTSubscribeResize[size];
        }
    };

    public static final ModelHelper.TypeToken<TTSubscribeResize> typeToken = new ModelHelper.TypeToken<TTSubscribeResize>() {
    };

    public String from;
    public String to;

    public TTSubscribeResize() {
        super();
    }

    /**
     * Reads all seven values itself, including action from TTSubscribe, because neither parent
     * Parcel constructor can be called. The order has to match the chained writeToParcel exactly.
     */
    private TTSubscribeResize(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        action = in.readString();
        from = in.readString();
        to = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(from);
        dest.writeString(to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("from", from);
            jsonObject.put("to", to);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
