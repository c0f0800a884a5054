/*
 * Declares two JSON POST calls that register and delete a push token. Each sends userId and
 * ly_bsid as query parameters and a wrapper object as the body, and returns a Call for the raw
 * response body.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.ResponseBody;

@Keep
interface OsmBizService {

    /**
     * Registers a token; the body is AddTokenParam wrapping a ReportPushToken.
     */
    @Headers("Content-Type: application/json")
    @POST("overseas/msg/reportToken")
    Call<ResponseBody> reportPushTokenIM(
            @Query("userId") long userId,
            @Query("ly_bsid") String bsId,
            @Body AddTokenParam param
    );

    /**
     * Deletes a token; the body is DisTokenParam wrapping a DisReportBody.
     */
    @Headers("Content-Type: application/json")
    @POST("overseas/msg/deleteToken")
    Call<ResponseBody> disReportTokenIM(
            @Query("userId") long userId,
            @Query("ly_bsid") String bsId,
            @Body DisTokenParam param
    );

}
