/*
 * Parses a JSON response body into a verification request and keeps it only when the body asks for
 * confirmation; callers set httpCode themselves.
 */
package com.meituan.android.risk.mtretrofit.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class YodaResult2 {

    public int yodaCode = -1;
    public String requestCode = null;

    /**
     * 设置httpcode
     */
    public int httpCode;

    /**
     * Returns null for empty text, malformed JSON or any missing piece. For example,
     * {"yodaCode":406,"customData":{"requestCode":"abc"}} yields yodaCode 406 and requestCode abc,
     * while yodaCode 403 yields null.
     */
    public static YodaResult2 parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject resObject = new JSONObject(content);
            if (!resObject.has("yodaCode")) return null;
            int yodaCode = resObject.getInt("yodaCode");
            if (yodaCode != 406) return null;
            if (!resObject.has("customData")) return null;
            JSONObject customDataObject = resObject.getJSONObject("customData");
            if (customDataObject == null) return null;
            if (!customDataObject.has("requestCode")) return null;
            String requestCode = customDataObject.getString("requestCode");
            if (TextUtils.isEmpty(requestCode)) return null;
            YodaResult2 retValue = new YodaResult2();
            retValue.yodaCode = yodaCode;
            retValue.requestCode = requestCode;
            return retValue;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * True for every object that parse returns, and false for a new instance, whose yodaCode is
     * -1.
     */
    public boolean isConfirmRequired() {
        return yodaCode == 406 && !TextUtils.isEmpty(requestCode);
    }
}
