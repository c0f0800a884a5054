package com.meituan.passport.api;

public class VerifyApiFactory extends AbsApiFactory<VerifyApi> {

    private static VerifyApiFactory instance;

    public static synchronized VerifyApiFactory getInstance() {
        if (instance == null) {
            instance = new VerifyApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<VerifyApi> getApiClass() {
        return VerifyApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        return "https://passport.acme.example/verify/api/";
    }
}
