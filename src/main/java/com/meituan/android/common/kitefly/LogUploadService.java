package com.meituan.android.common.kitefly;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

/** The log server's upload call: a gzipped JSON array of logs. */
interface LogUploadService {
    @POST("api/kitefly/logs")
    Call<ReportResponse> postLogData(@Body RequestBody body);
}
