package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/** The passport user service, at UserApiFactory's address. */
public interface UserApi {

    /** Asks whether a logout that the page at url starts, from the component in the scene, may go on. */
    @FormUrlEncoded
    @POST("v1/logout/check")
    Call<LogoutResult> logoutCheckV1(@Field("url") String url, @Field("componentName") String componentName,
                                     @Field("logoutScene") int logoutScene, @Field("logoutExtraInfo") String logoutExtraInfo);
}
