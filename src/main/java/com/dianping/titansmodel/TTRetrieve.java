/*
 * Result model for a retrieved value: it holds the TTResult fields plus one string, value, and
 * carries them through a Parcel and into JSON.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTRetrieve extends TTResult {
    public static final Parcelable.Creator<TTRetrieve> CREATOR = new Parcelable.Creator<TTRetrieve>() {
        @Override
        public TTRetrieve createFromParcel(Parcel in) {
            return new TTRetrieve(in);
        }

        @Override
        public TTRetrieve[] newArray(int size) {
            return new TTRetrieve[size];
        }
    };

    public static final ModelHelper.TypeToken<TTRetrieve> typeToken = new ModelHelper.TypeToken<TTRetrieve>() {
    };

    public String value;

    public TTRetrieve() {
        super();
    }

    /**
     * Reads the four base fields itself, since TTResult's Parcel constructor is private, and then
     * value. This sequence mirrors super.writeToParcel followed by writeString(value).
     */
    private TTRetrieve(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        // The base keys go in first. A null value leaves no "value" key, because JSONObject.put
        // with null removes the mapping.
        super.putFields(jsonObject);
        try {
            jsonObject.put("value", value);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
