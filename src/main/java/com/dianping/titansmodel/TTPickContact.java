/*
 * Result model for a picked contact: it holds the TTResult status fields plus a phone number and a
 * name, and converts them to a Parcel or to JSON. toJson in TTResult calls this class's putFields,
 * which adds the base keys first and then phoneNumber and name.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPickContact extends TTResult {
    public static final Parcelable.Creator<TTPickContact> CREATOR = new Parcelable.Creator<TTPickContact>() {
        @Override
        public TTPickContact createFromParcel(Parcel in) {
            return new TTPickContact(in);
        }

        @Override
        public TTPickContact[] newArray(int size) {
            return new TTPickContact[size];
        }
    };

    public static final ModelHelper.TypeToken<TTPickContact> typeToken = new ModelHelper.TypeToken<TTPickContact>() {
    };

    public String phoneNumber;
    public String name;

    public TTPickContact() {
        super();
    }

    /**
     * Reads status, errorCode, errorMsg, result, phoneNumber and name in exactly the order
     * writeToParcel emits them. Changing one side without the other shifts every later field.
     */
    private TTPickContact(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        phoneNumber = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNumber);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        // If a put throws JSONException, the trace is printed and the remaining puts in this block
        // are skipped, so the caller gets a partly filled object instead of an error.
        try {
            jsonObject.put("phoneNumber", phoneNumber);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
