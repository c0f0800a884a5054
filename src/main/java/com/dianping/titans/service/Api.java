package com.dianping.titans.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.List;

/**
 * What the service worker fetches: a scope's resource rules, a resource, and the latest offline
 * bundle of a scope.
 */
interface Api {

    @GET
    Call<List<ServiceConfig>> getServiceConfig(@Url String url);

    @GET
    Call<ResponseBody> load(@Url String url);

    @GET
    Call<NetResult.OffBundleResult> getOffBundle(@Url String url);
}
