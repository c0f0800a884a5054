/*
 * Result model for a prompt: it holds the TTResult fields plus a boolean answer and a text, and
 * parcels them and turns them into JSON in the same field order.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPrompt extends TTResult {
    public static final Parcelable.Creator<TTPrompt> CREATOR = new Parcelable.Creator<TTPrompt>() {
        @Override
        public TTPrompt createFromParcel(Parcel in) {
            return new TTPrompt(in);
        }

        @Override
        public TTPrompt[] newArray(int size) {
            return new TTPrompt[size];
        }
    };

    public static final ModelHelper.TypeToken<TTPrompt> typeToken = new ModelHelper.TypeToken<TTPrompt>() {
    };

    public boolean ret;
    public String text;

    public TTPrompt() {
        super();
    }

    private TTPrompt(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // The boolean travels as an int. writeToParcel stores 1 for true and 0 for false, and here
        // only the value 1 reads back as true, so any other int gives false.
        ret = in.readInt() == 1;
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(ret ? 1 : 0);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            // ret is stored as a JSON boolean. If text is null, no "text" key is left, because
            // JSONObject.put with a null value removes the mapping.
            jsonObject.put("ret", ret);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
