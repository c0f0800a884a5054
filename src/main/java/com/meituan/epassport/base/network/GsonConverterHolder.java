/*
 * Enum singleton that builds one Retrofit Gson converter factory from the shared GsonProvider Gson
 * when INSTANCE is initialized, for reuse by Retrofit builders.
 */
package com.meituan.epassport.base.network;

public enum  GsonConverterHolder {

    INSTANCE;

    private com.sankuai.meituan.retrofit2.Converter.Factory converterFactory;

    GsonConverterHolder(){
        converterFactory = com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory.create(com.meituan.passport.GsonProvider.getInstance().getGson());
    }

    public com.sankuai.meituan.retrofit2.Converter.Factory getConverterFactory() {
        return converterFactory;
    }

}
