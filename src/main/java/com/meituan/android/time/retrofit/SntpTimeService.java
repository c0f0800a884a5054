package com.meituan.android.time.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;

/**
 * The time service, on the same path SntpClock reads directly.
 */
public interface SntpTimeService {
    @GET("group/v1/timestamp/milliseconds")
    Call<SntpNetWorkResult> getStandardNetTime();
}
