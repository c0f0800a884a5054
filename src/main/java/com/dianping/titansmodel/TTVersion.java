/*
 * Result model for a version string: it holds the TTResult fields plus version, which is written
 * to a Parcel after the base fields and added to JSON after the base keys.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTVersion extends TTResult {
    public static final Parcelable.Creator<TTVersion> CREATOR = new Parcelable.Creator<TTVersion>() {
        @Override
        public TTVersion createFromParcel(Parcel in) {
            return new TTVersion(in);
        }

        @Override
        public TTVersion[] newArray(int size) {
            return new TTVersion[size];
        }
    };

    /**
     * The anonymous subclass records TTVersion as its type argument, which survives erasure in the
     * class's generic superclass.
     */
    public static final ModelHelper.TypeToken<TTVersion> typeToken = new ModelHelper.TypeToken<TTVersion>() {
    };

    public String version;

    public TTVersion() {
        super();
    }

    /**
     * This constructor is private and reached only through CREATOR. It reads the base fields
     * itself and then version, in write order.
     */
    private TTVersion(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        version = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("version", version);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
