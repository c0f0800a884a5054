package com.sankuai.android.share.request;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

public interface ShareShortUrlRetrofitService {
    /** {@code longUrl}: the long URLs, comma-separated. */
    @GET("shorturl")
    Call<ShareShortUrlResponse> getShareShortUrl(@Query("longUrl") String longUrl);
}
