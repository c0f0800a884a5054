/*
 * Result model for a city pick: it holds the TTResult status and error fields plus a city id and a
 * city name, and moves them either through an Android Parcel or into a JSONObject. Parceling
 * writes the base fields first and then cityId and cityName. The Parcel constructor reads them
 * back in that same order, so both sides must change together.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPickCity extends TTResult {
    /**
     * Each class declares its own CREATOR, so unparceling through this field gives a TTPickCity
     * rather than a bare TTResult.
     */
    public static final Parcelable.Creator<TTPickCity> CREATOR = new Parcelable.Creator<TTPickCity>() {
        @Override
        public TTPickCity createFromParcel(Parcel in) {
            return new TTPickCity(in);
        }

        @Override
        public TTPickCity[] newArray(int size) {
            return new TTPickCity[size];
        }
    };

    public static final ModelHelper.TypeToken<TTPickCity> typeToken = new ModelHelper.TypeToken<TTPickCity>() {
    };

    public String cityId;
    public String cityName;

    public TTPickCity() {
        super();
    }

    /**
     * TTResult's Parcel constructor is private, so the four base fields are read here directly, in
     * the order super.writeToParcel writes them.
     */
    private TTPickCity(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        cityId = in.readString();
        cityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cityId);
        dest.writeString(cityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            jsonObject.put("cityId", cityId);
            jsonObject.put("cityName", cityName);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
