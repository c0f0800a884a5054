/*
 * Declares two POST endpoints whose URL comes in as an argument through @Url. Each sends the given
 * body with UTF-8 and gzip encoding headers and maps the reply to MetricsResponse.
 */
package com.meituan.metrics.net.retrofit;

import com.meituan.metrics.net.model.MetricsResponse;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.AUTODOWNGRADE;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

public interface MetricsRetrofitService {
    @Headers({"Accept-Charset: UTF-8", "Content-Encoding: gzip"})
    @POST
    @AUTODOWNGRADE
    Call<MetricsResponse> postMetricsData(@Url String reportUrlPrefix, @Body RequestBody requestBody);

    @Headers({"Accept-Charset: UTF-8", "Content-Encoding: gzip"})
    @POST
    Call<MetricsResponse> postCrashData(@Url String reportUrlPrefix, @Body RequestBody requestBody);
}
