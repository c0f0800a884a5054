/*
 * Result model for user info: it holds the TTResult fields plus token, unionId and userId strings,
 * which follow the base fields in both the Parcel layout and the JSON keys.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTUserInfo extends TTResult {
    public static final Parcelable.Creator<TTUserInfo> CREATOR = new Parcelable.Creator<TTUserInfo>() {
        @Override
        public TTUserInfo createFromParcel(Parcel in) {
            return new TTUserInfo(in);
        }

        @Override
        public TTUserInfo[] newArray(int size) {
            return new TTUserInfo[size];
        }
    };

    public static final ModelHelper.TypeToken<TTUserInfo> typeToken = new ModelHelper.TypeToken<TTUserInfo>() {
    };

    public String token;
    public String unionId;
    public String userId;

    public TTUserInfo() {
        super();
    }

    /**
     * The seven reads mirror the writes: four from TTResult's writeToParcel, then token, unionId
     * and userId from the override. Adding a field means adding it at the same position on both
     * sides.
     */
    private TTUserInfo(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        token = in.readString();
        unionId = in.readString();
        userId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeString(unionId);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        // Any of the three that is null produces no key in the output, because JSONObject.put with
        // null removes the mapping. A JSONException skips the remaining keys.
        try {
            jsonObject.put("token", token);
            jsonObject.put("unionId", unionId);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
