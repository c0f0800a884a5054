/*
 * Lazily builds one shared factory for OperatorApi; the base class uses getApiClass and getBaseUrl
 * to pick the interface and the host for an environment code.
 */
package com.meituan.passport.api;

public class OperatorApiFactory extends AbsApiFactory<OperatorApi> {

    private static volatile OperatorApiFactory sInstance;

    public static OperatorApiFactory getInstance() {
        // The second check inside the lock means only one instance is ever built, and volatile
        // lets other threads see it once it is built.
        if (sInstance == null) {
            synchronized (OperatorApiFactory.class) {
                if (sInstance == null) {
                    sInstance = new OperatorApiFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected Class<OperatorApi> getApiClass() {
        return OperatorApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        // Codes 2 and 3 share one plain-HTTP internal host; every other code, 0 included, gets the
        // HTTPS default.
        switch (env) {
            case 2:
            case 3:
                return "http://passport.sso.dev.internal.example/user/api/";
            default:
                return "https://passport.acme.example/user/api/";
        }
    }
}
