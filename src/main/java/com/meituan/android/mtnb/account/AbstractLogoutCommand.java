/*
 * Follows the login pattern for logout. onExecute parses url and handlerId, checks the bridge and
 * activity, passes a callback to the subclass's doLogout, and returns with status 12, while each
 * failure returns a reason with status 11. The callback later sends a fresh status-10 result,
 * holding a LogoutResult and a LogoutResponse, through toNotify.
 */
package com.meituan.android.mtnb.account;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public abstract class AbstractLogoutCommand extends JsAbstractWebviewCodeCommand {

    /**
     * The callback reads this field when it fires; onExecute resets it only after the bridge check
     * passes.
     */
    LogoutData logoutData;

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {

        JsNativeBridge jsBridge = getJsBridge();

        // Status 11 stays on every early return; the null-bridge return comes before logoutData is
        // cleared, so that path keeps the previous value.
        jsNativeCommandResult.setStatus(11);

        if (null == jsBridge) {
            return "jsBridge null";
        }

        logoutData = null;

        // Parse errors are swallowed and reported as "logoutData null", without the raw data.
        try {
            logoutData = new Gson().fromJson(message.getData(), LogoutData.class);
        } catch (Exception e) {

        }

        if (null == logoutData) {
            return "logoutData null";
        }

        Activity activity = jsBridge.getActivity();

        if (null == activity) {
            return "activity null";
        }

        Listener listener = new Listener() {
            @Override
            public void onLogoutResult(boolean ok) {

                LogoutResult logoutResult = new LogoutResult();
                JsNativeCommandResult jsNativeCommandResult = new JsNativeCommandResult();
                LogoutResponse logoutResponse = new LogoutResponse();

                // The answer goes out on a new result keyed by the page's handlerId, not on the
                // result given to onExecute.
                jsNativeCommandResult.setHandlerId(logoutData.getHandlerId());
                jsNativeCommandResult.setStatus(10);

                logoutResult.setLogoutOk(ok);
                logoutResult.setUrl(logoutData.getUrl());

                // Success sets status 0 and puts "logout ok" in data with no message; failure sets
                // status 1 and puts "logout fail" in message, with data left null.
                if (ok) {
                    logoutResponse.setStatus(0);
                    logoutResponse.setData("logout ok");
                }else {
                    logoutResponse.setStatus(1);
                    logoutResponse.setMessage("logout fail");
                }

                jsNativeCommandResult.setInnerData(logoutResult);

                toNotify(jsNativeCommandResult, logoutResponse);
            }
        };

        doLogout(listener, jsBridge.getActivity());

        // Set after doLogout returns, so a callback that fires synchronously is sent before this
        // status-12 result.
        jsNativeCommandResult.setStatus(12);
        return "logout...";
    }

    protected abstract void doLogout(Listener listener, Activity activity);

    public static class LogoutData {

        String url;
        String handlerId;

        public String getUrl() {
            return url;
        }

        public String getHandlerId() {
            return handlerId;
        }
    }

    public static class LogoutResult extends JsAbstractWebviewCodeCommand.InnerData {

        boolean logoutOk;

        String url;

        public boolean isLogoutOk() {
            return logoutOk;
        }

        public void setLogoutOk(boolean logoutOk) {
            this.logoutOk = logoutOk;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Listener {
        public void onLogoutResult(boolean ok);
    }

    public static class LogoutResponse {

        int status;
        String message;
        String data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
