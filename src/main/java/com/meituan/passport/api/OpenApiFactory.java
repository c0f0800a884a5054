package com.meituan.passport.api;

public class OpenApiFactory extends AbsApiFactory<OpenApi> {

    private static OpenApiFactory instance;

    public static synchronized OpenApiFactory getInstance() {
        if (instance == null) {
            instance = new OpenApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<OpenApi> getApiClass() {
        return OpenApi.class;
    }

    @Override
    protected String getBaseUrl(int env) {
        return "https://passport.acme.example/open/api/";
    }
}
