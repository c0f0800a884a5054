package com.meituan.passport.api;

import com.meituan.passport.pojo.LogoutResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;

/** The passport user service, at UserApiFactory's address. */
public interface UserApi {

    /** Asks whether a logout that the page at url starts, from the component in the scene, may go on. */
    @FormUrlEncoded
    @POST("v1/logout/check")
    Call<LogoutResult> logoutCheckV1(@Field("url") String url, @Field("componentName") String componentName,
                                     @Field("logoutScene") int logoutScene, @Field("logoutExtraInfo") String logoutExtraInfo);

    /** Sets the picture (JPEG) as the portrait of the user whose session token is given. */
    @POST("v1/user/portrait")
    Call<ResponseBody> uploadPortrait(@Header("token") String token, @Body RequestBody portrait);
}
