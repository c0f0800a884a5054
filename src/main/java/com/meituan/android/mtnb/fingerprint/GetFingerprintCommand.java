/*
 * Answers a getFingerprint call with a response object holding status 0, message ok and, when a
 * listener is found, the fingerprint string. The listener comes from the bridge's activity if it
 * implements OnGetFingerprintListener, otherwise from the bridge's own fingerprint listener.
 */
package com.meituan.android.mtnb.fingerprint;

import android.app.Activity;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;

public class GetFingerprintCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        Activity activity = getJsBridge().getActivity();
        FingerprintResponse rs = new FingerprintResponse();
        rs.status = 0;
        rs.message = "ok";
        FingerprintData data = new FingerprintData();
        // The bridge listener is used only when the activity is null or lacks the interface. With
        // neither source, data stays null but status is still 0.
        if (null != activity && activity instanceof OnGetFingerprintListener) {
            OnGetFingerprintListener listener = (OnGetFingerprintListener) activity;
            data.fingerprint = listener.onGetFingerprint();
            rs.data = data;
        } else {
            JsBridge bridge = getJsBridge();
            if (bridge != null) {
                OnGetFingerprintListener listener = bridge.getFinterprintListener();
                if (listener != null) {
                    data.fingerprint = listener.onGetFingerprint();
                    rs.data = data;
                }
            }
        }
        // The result status is set to 10 on every path, whether or not a fingerprint was found.
        result.setStatus(10);
        return rs;
    }

    class FingerprintResponse {
        int status;
        String message;
        FingerprintData data;
    }

    class FingerprintData {
        String fingerprint;
    }
}
