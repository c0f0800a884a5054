package com.meituan.android.base.abtestsupport;

import com.sankuai.meituan.model.datarequest.abtest.ABTestList;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

interface ABTestService {
    @GET("v1/abtest")
    Call<ABTestList> getABTests(@Query("ci") String cityId, @Query("uuid") String uuid, @Query("platform") String platform);
}
