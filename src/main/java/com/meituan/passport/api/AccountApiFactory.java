/*
 * Gives AbsApiFactory the AccountApi interface type and a base URL chosen by environment, and
 * keeps one shared factory instance created on first use.
 */
package com.meituan.passport.api;

public class AccountApiFactory extends AbsApiFactory<AccountApi> {
    private static AccountApiFactory instance;

    @Override
    protected Class<AccountApi> getApiClass() {
        return AccountApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        String host;
        // Only env 2 and env 3 pick a test host; any other value returns the production URL. For
        // example, env 2 replaces appvendor with wpt.st.corp and switches the scheme to http.
        if (env == 2) {
            host = "wpt.st.corp";
        } else if (env == 3) {
            host = "wpt.test.corp";
        } else {
            return "https://passport.appvendor.example/api/";
        }
        // Non-production environments use a substituted host over plain http
        return "https://passport.appvendor.example/api/".replace("appvendor", host).replace("https://", "http://");
    }

    public static AccountApiFactory getInstance() {
        // Created on the first call and returned again on every later call.
        if (instance == null) {
            instance = new AccountApiFactory();
        }
        return instance;
    }
}
