/*
 * Reads clipboard text for the page after requesting the "Pasteboard" permission under the page's
 * scene token. The read happens inside the permission callback, so the answer arrives
 * asynchronously. If permission is denied, the request code is returned as the error code, and the
 * scene token appears in the message.
 */
package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.meituan.android.clipboard.ClipboardUtils;
import com.sankuai.titans.result.PermissionCallback;
import com.sankuai.titans.result.PermissionHelper;

import org.json.JSONObject;

public class ClipboardGetHandler extends BaseJsHandler {
    @Override
    public void exec() {
        final String sceneToken = getSceneToken();
        PermissionHelper.requestPermission(jsHost().getActivity(), "Pasteboard", sceneToken, false, new PermissionCallback() {
            @Override
            public void onResult(boolean permissionGranted, int requestCode) {
                if (!permissionGranted) {
                    jsCallbackError(requestCode, "no permission for clipboard\uff0csceneToken:" + sceneToken);
                    return;
                }
                CharSequence charSequence = ClipboardUtils.getText(getSceneToken(), "knb", null);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Null or empty clipboard text is sent as "" under "data", so the page always
                    // receives a string.
                    jsonObject.put("data", TextUtils.isEmpty(charSequence) ? "" : charSequence);
                    jsCallback(jsonObject);
                } catch (Exception e) {
                    // A JSON failure is reported as error 3200 with the exception message.
                    jsCallbackError(3200, e.getMessage());
                }
            }
        });
    }
}
