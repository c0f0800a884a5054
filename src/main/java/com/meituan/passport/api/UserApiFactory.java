/*
 * Lazily creates one shared factory for UserApi. Its base URL for an environment code is made by
 * rewriting a single HTTPS template.
 */
package com.meituan.passport.api;

public class UserApiFactory extends AbsApiFactory<UserApi> {

    private static volatile UserApiFactory userApiFactory;

    public static UserApiFactory getInstance() {
        if (userApiFactory == null) {
            synchronized (UserApiFactory.class) {
                if (userApiFactory == null) {
                    userApiFactory = new UserApiFactory();
                }
            }
        }
        return userApiFactory;
    }

    @Override
    protected Class<UserApi> getApiClass() {
        return UserApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        String baseUrl = "https://passport.acme.example/user/api/";

        // Code 3 swaps the acme label for a test host and code 2 for an st host, and both then
        // fall to the http rewrite below. Any other code returns the HTTPS template unchanged.
        switch (env) {
            case 3:
                baseUrl = baseUrl.replace("acme", "wpt.test.internal");
                break;
            case 2:
                baseUrl = baseUrl.replace("acme", "wpt.st.internal");
                break;
            default:
                return baseUrl;
        }
        return baseUrl.replace("https://", "http://");
    }
}
