package com.meituan.epassport.base.network;

/**
 * Enum singleton holding one converter factory, built from the Gson that GsonProvider supplies.
 */
public enum  GsonConverterHolder {

    INSTANCE;

    private com.sankuai.meituan.retrofit2.h.a converterFactory;

    GsonConverterHolder(){
        converterFactory = com.sankuai.meituan.retrofit2.converter.gson.a.e(GsonProvider.INSTANCE.getGson());
    }

    public com.sankuai.meituan.retrofit2.h.a getConverterFactory() {
        return converterFactory;
    }

}
