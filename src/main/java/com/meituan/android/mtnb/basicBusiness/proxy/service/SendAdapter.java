/*
 * Wraps a Retrofit SendService whose base URL is given per instance; getSendMessage returns the
 * service's Call for the body without running it.
 */
package com.meituan.android.mtnb.basicBusiness.proxy.service;

import com.meituan.android.mtnb.MTNB;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

public class SendAdapter {
    private final SendService service;
    public SendAdapter(String url) {
        Retrofit retrofit  = MTNB.getRetrofit(url);
        service = retrofit.create(SendService.class);
    }

    public Call<String> getSendMessage(String body) {
        return service.getSendMessage(body);
    }
}
