/*
 * Carries a JS bridge call's outcome between parcels and JSON: a status, an error code and
 * message, a result string and an optional extras map. writeToParcel and the parcel constructor
 * must handle the fields in the same order. putFields flattens extras into the same JSON object as
 * the fixed keys, and toJson builds a fresh object through putFields.
 */
package com.dianping.titans.js;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.titansmodel.ModelHelper;
import com.dianping.titansmodel.TTResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeResult extends TTResult {
    public static final Parcelable.Creator<JsBridgeResult> CREATOR = new Parcelable.Creator<JsBridgeResult>() {
        @Override
        public JsBridgeResult createFromParcel(Parcel parcel) {
            return new JsBridgeResult(parcel);
        }

        @Override
        public JsBridgeResult[] newArray(int i) {
            return new JsBridgeResult[i];
        }
    };

    public static final ModelHelper.TypeToken<JsBridgeResult> typeToken = new ModelHelper.TypeToken<JsBridgeResult>() {};
    private HashMap<String, Object> extras;

    public JsBridgeResult() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeInt(errorCode);
        parcel.writeString(errorMsg);
        parcel.writeString(result);
        // Written last and read last with readHashMap, so a null extras map comes back as null.
        parcel.writeMap(extras);
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        if(jsonObject != null) {
            try {
                jsonObject.put("status", status);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("errorMsg", errorMsg);
                jsonObject.put("result", result);
                if(extras != null) {
                    // Extras are put after the fixed keys, so an extra whose key is status,
                    // errorCode, errorMsg or result replaces that value in the JSON.
                    for(Map.Entry<String, Object> entry: extras.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch(JSONException ignored) {

            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        putFields(jsonObject);
        return jsonObject;
    }

    JsBridgeResult(Parcel parcel) {
        status = parcel.readString();
        errorCode = parcel.readInt();
        errorMsg = parcel.readString();
        result = parcel.readString();
        extras = parcel.readHashMap(HashMap.class.getClassLoader());
    }
}
