/*
 * Supplies a Picasso page's query parameters by parsing the JSON text held in the "intentData"
 * fragment argument.
 */
package com.dianping.communication.ui;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentPicassoFragment extends PicassoFragment {
    @Override
    protected JSONObject parseQueryParams() {
        JSONObject params = new JSONObject();

        Bundle arguments = getArguments();

        // With no arguments, empty intentData or text that is not valid JSON, the empty object
        // created above is returned, so the result is never null.
        if (arguments != null) {
            String intentData = arguments.getString("intentData");

            try {
                if (!TextUtils.isEmpty(intentData)) {
                    params = new JSONObject(intentData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
