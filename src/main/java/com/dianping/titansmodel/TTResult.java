/*
 * Base result model for the other TT classes: it holds a status, an error code and message, and a
 * result string, and implements Parcelable and JsonConvertible. Subclasses extend writeToParcel
 * and putFields by calling super first and then appending their own fields, so these four come
 * first in a Parcel and in JSON.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTResult implements Parcelable, JsonConvertible {
    public static final Parcelable.Creator<TTResult> CREATOR = new Parcelable.Creator<TTResult>() {
        @Override
        public TTResult createFromParcel(Parcel in) {
            return new TTResult(in);
        }

        @Override
        public TTResult[] newArray(int size) {
            return new TTResult[size];
        }
    };

    /**
     * This is an anonymous subclass, so the type argument TTResult stays recorded in its generic
     * superclass at runtime. Each subclass declares its own token the same way.
     */
    public static final ModelHelper.TypeToken<TTResult> typeToken = new ModelHelper.TypeToken<TTResult>() {
    };

    public String status;
    public int errorCode;
    public String errorMsg;
    public String result;

    public TTResult() {
    }

    /**
     * This constructor is private, so subclasses cannot chain to it and instead repeat these four
     * reads in their own Parcel constructors.
     */
    private TTResult(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every subclass here overrides this method. Because of the try, a JSONException drops the
     * keys after it instead of propagating.
     */
    public void putFields(JSONObject jsonObject) {
        try {
            jsonObject.put("status", status);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("result", result);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        putFields(jsonObject);
        return jsonObject;
    }
}
