package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.g0;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.OPTIONS;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.k0;

import java.util.Map;

import org.json.JSONObject;

public interface SharkApi {
    @OPTIONS
    Call<k0> options(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<k0> get(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<k0> post(@Url String url, @HeaderMap Map<String, String> headers, @Body g0 body);

    /**
     * The cookie string goes out as one Cookie header.
     */
    @GET
    Call<k0> doGet(@Url String url, @Header("Cookie") String cookie);

    @POST
    Call<k0> doPost(@Url String url, @Header("Content-Type") String contentType,
                    @Header("Cookie") String cookie, @Body JSONObject data);

    /**
     * These two doPost overloads differ only in body type, so the argument's static type picks the
     * method.
     */
    @POST
    Call<k0> doPost(@Url String url, @Header("Content-Type") String contentType,
                    @Header("Cookie") String cookie, @Body String data);
}
