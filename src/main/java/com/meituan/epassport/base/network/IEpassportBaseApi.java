/*
 * Declares the account gateway endpoints as Retrofit form-encoded POST calls, each returning an rx
 * Observable of EPassportApiResponse around its model type. Retrofit builds a proxy from this
 * interface, and EpassportBaseApiService wraps that proxy. Map parameters become form fields, and
 * single values become named fields.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

public interface IEpassportBaseApi {

    /**
     * With encoded = true, Retrofit sends the map's keys and values as given, without URL-encoding
     * them again, so callers must pass them already encoded.
     */
    @FormUrlEncoded
    @POST("/gw/login/sendSmsCode")
    rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(@FieldMap(encoded = true) Map<String, String> smsCodeParams);

    @FormUrlEncoded
    @POST("/gw/login/sendVoiceCode")
    rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(@FieldMap(encoded = true) Map<String, String> smsCodeParams);

    @FormUrlEncoded
    @POST("/gw/login/mobile")
    rx.Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(@FieldMap(encoded = true) Map<String, String> smsLoginParams);

    @FormUrlEncoded
    @POST("/gw/login/password")
    rx.Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(@FieldMap(encoded = true) Map<String, String> accountLoginParams);

    @FormUrlEncoded
    @POST("/gw/account/merchantsignup/sendSmsCode")
    rx.Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(@FieldMap Map<String, String> smsSignUpParams);

    @FormUrlEncoded
    @POST("/gw/account/merchantsignup")
    rx.Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(@FieldMap Map<String, String> accountSignUpParams);

    @FormUrlEncoded
    @POST("/gw/token/refresh")
    rx.Observable<EPassportApiResponse<RefreshToken>> refreshToken(@FieldMap(encoded = true) Map<String, String> params);

    /**
     * Posts to getBizAccount with one token field; BgSourcesRequest reads bgSources out of the
     * TokenBaseModel that comes back.
     */
    @FormUrlEncoded
    @POST("/gw/login/getBizAccount")
    rx.Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(@Field("token") String token);

    @FormUrlEncoded
    @POST("/gw/logout")
    rx.Observable<EPassportApiResponse<LogoutResult>> logout(@FieldMap Map<String, String> params);

    /**
     * Has no leading slash, so Retrofit resolves it against the base URL's path rather than the
     * host root used by the other paths.
     */
    @FormUrlEncoded
    @POST("gw/account/getAcctInfoV2")
    rx.Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(@Field("accessToken") String token);

}
