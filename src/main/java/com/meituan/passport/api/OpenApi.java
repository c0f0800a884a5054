package com.meituan.passport.api;

import com.meituan.passport.pojo.Ticket;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/** The passport open service, at OpenApiFactory's address. */
public interface OpenApi {

    /** Checks the new (encrypted) password of a reset; the answer is the reset's ticket. */
    @FormUrlEncoded
    @POST("v1/password/reset/check")
    Call<Ticket> resetPasswordCheck(@Field("password") String password, @Field("account") String account,
                                    @Field("token") String token, @Field("userToken") String userToken,
                                    @Field("deviceId") String deviceId);
}
