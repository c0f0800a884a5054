package com.meituan.android.mtnb.basicBusiness.proxy.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

/**
 * Posts a page's proxied request body to the page's url.
 */
public interface SendService {
    @POST
    Call<String> getSendMessage(@Body String body);
}
