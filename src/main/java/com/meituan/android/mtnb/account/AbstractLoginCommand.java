/*
 * Runs a login in two stages. onExecute parses url and handlerId from the message data, checks the
 * bridge and activity, hands a callback to the subclass's doLogin, and returns at once with status
 * 12. When the subclass later calls onLoginResult, the callback builds a separate status-10 result
 * that carries a LoginResult and a LoginResponse, and it sends that result through toNotify. Each
 * early failure returns a text reason and leaves status 11 in place.
 */
package com.meituan.android.mtnb.account;

import android.app.Activity;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public abstract class AbstractLoginCommand extends JsAbstractWebviewCodeCommand {

    /**
     * Shared by onExecute and the callback: it is reset on each execute, and the callback reads
     * the field when it fires rather than a copy taken at execute time.
     */
    LoginData loginData;

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {

        JsNativeBridge jsBridge = getJsBridge();

        loginData = null;

        // Status 11 is set first, so every early return below keeps it; only the path that reaches
        // doLogin replaces it with 12.
        jsNativeCommandResult.setStatus(11);

        if (null == jsBridge) {
            return "onExecute jsBridge null";
        }

        // Malformed JSON is swallowed here and shows up at the null check below, whose reason
        // string includes the raw data.
        try {
            loginData = new Gson().fromJson(message.getData(), LoginData.class);
        } catch (Exception e) {

        }

        if (null == loginData) {
            return "loginData null " + message.getData();
        }

        Activity activity = jsBridge.getActivity();

        if (null == activity) {
            return "activity null";
        }

        Listener listener = new Listener() {
            @Override
            public void onLoginResult(boolean ok,UserInfoResponse response) {

                LoginResult loginResult = new LoginResult();


                JsNativeCommandResult jsNativeCommandResult = new JsNativeCommandResult();

                LoginResponse loginResponse =  new LoginResponse();

                // The callback answers on a new result object, keyed by the handlerId from the
                // page's data, rather than on the result passed to onExecute.
                jsNativeCommandResult.setHandlerId(loginData.getHandlerId());
                jsNativeCommandResult.setStatus(10);

                loginResult.setOk(ok);
                loginResult.setUrl(loginData.getUrl());
                loginResult.setToken(response !=null ? response.getToken() : "-1");
                loginResult.setWebViewCode(webViewCode);

                jsNativeCommandResult.setInnerData(loginResult);

                // Status 0 with "login ok" marks success and status 1 with "login failed." marks
                // failure; the response is attached in both cases and may be null.
                if (ok) {
                    loginResponse.setStatus(0);
                    loginResponse.setMessage("login ok");
                    loginResponse.setData(response);
                }else {
                    loginResponse.setStatus(1);
                    loginResponse.setMessage("login failed.");
                    loginResponse.setData(response);
                }

                toNotify(jsNativeCommandResult, loginResponse);
            }
        };

        doLogin(listener, jsBridge.getActivity());

        // Set after doLogin returns, so if doLogin calls the listener synchronously, the
        // callback's status-10 result is sent before this one; LoginResponseHandler ignores
        // status-12 results.
        jsNativeCommandResult.setStatus(12);
        return "login...";
    }

    protected abstract void doLogin(Listener listener, Activity activity);

    public static class LoginData {

        String url;
        String handlerId;

        public String getUrl() {
            return url;
        }

        public String getHandlerId() {
            return handlerId;
        }
    }

    /**
     * LoginResponseHandler reads this inner data: the token becomes a cookie, and the url is
     * loaded after an ok login whose result is for another webview.
     */
    public static class LoginResult extends JsAbstractWebviewCodeCommand.InnerData {

        boolean isOk;

        String token;

        String url;

        public boolean isOk() {
            return isOk;
        }

        public void setOk(boolean ok) {
            isOk = ok;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Listener {
        public void onLoginResult(boolean ok, UserInfoResponse response);
    }

    public static class LoginResponse {

        int status;
        String message;
        UserInfoResponse data;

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

        public UserInfoResponse getData() {
            return data;
        }

        public void setData(UserInfoResponse data) {
            this.data = data;
        }
    }

    public static class UserInfoResponse{
        long id;
        String name ;
        String token;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
