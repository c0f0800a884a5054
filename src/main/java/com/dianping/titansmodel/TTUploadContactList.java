/*
 * Result model for a contact-list upload: it holds the TTResult fields plus an authorized flag and
 * a data string, and moves them through a Parcel and into JSON.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUploadContactList extends TTResult {
    public static final Parcelable.Creator<TTUploadContactList> CREATOR = new Parcelable.Creator<TTUploadContactList>() {
        @Override
        public TTUploadContactList createFromParcel(Parcel in) {
            return new TTUploadContactList(in);
        }

        @Override
        public TTUploadContactList[] newArray(int size) {
            return new TTUploadContactList[size];
        }
    };

    public static final ModelHelper.TypeToken<TTUploadContactList> typeToken = new ModelHelper.TypeToken<TTUploadContactList>() {
    };

    /**
     * authorized defaults to false on a new instance and is always emitted in JSON as a boolean.
     * data, by contrast, is left out when null.
     */
    public boolean authorized;
    public String data;

    public TTUploadContactList() {
        super();
    }

    private TTUploadContactList(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // authorized is stored as an int. Only 1 reads back as true, matching the 1 or 0 written
        // by writeToParcel.
        authorized = in.readInt() == 1;
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(authorized ? 1 : 0);
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        // A JSONException from either put is printed and swallowed, so callers of toJson may get
        // an object that lacks the later key.
        try {
            jsonObject.put("authorized", authorized);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
