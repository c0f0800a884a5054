/*
 * Declares the account service's HTTP endpoints for Retrofit, each returning an RxJava Observable,
 * mostly of the BizApiResponse wrapper. Methods marked FormUrlEncoded send their map as form
 * fields, so EPassportInterceptor adds a fingerprint field to those bodies. The QueryMap and Query
 * arguments become URL parameters, which the interceptor merges into its signed common parameters.
 * Every request passes through that interceptor, so no method here sets the app key, time or sign
 * itself.
 */
package com.meituan.epassport.network.restfulapi;

import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.model.BizApiResponse;
import com.meituan.epassport.network.model.IntResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Only some methods also receive bizlogintoken: logout, bizinfo, bindmobile, the /bizapi
 * resetlogin and resetpassword calls, and the two LoggedInAccount SMS calls, because their paths
 * are in the interceptor's token list. /findaccount/resetpassword does not match that list.
 */
public interface EPassportApi {

  /**
   * Interface fields are implicitly public static final, so these are compile-time constants
   * naming server result codes.
   */
  int mobile_already_bind = 1018;
  /**
   * Codes 2001 to 2006 pair captcha and SMS code checks: a check is required, the entered value is
   * not valid, or it is not correct.
   */
  int need_captcha_verify = 2001;
  int need_sms_code_verify = 2002;
  int captcha_not_valid = 2003;
  int captcha_not_correct = 2004;
  int sms_code_not_valid = 2005;
  int sms_code_not_correct = 2006;

  /**
   * 用户登录
   *
   * @return 用户登录信息 {@link User}
   */
  @FormUrlEncoded
  @POST("/bizapi/loginv3")
  Observable<BizApiResponse<User>> loginWithAccount(@FieldMap Map<String, String> LoginBizMap);

  /**
   * 手机号登录
   *
   * @return 用户登录信息 {@link User}
   */
  @FormUrlEncoded
  @POST("/bizapi/mobileloginv2")
  Observable<BizApiResponse<User>> loginWithMobile(@FieldMap Map<String, String> LoginBizMap);

  /**
   * 用户注册
   *
   * @return 客户端获取用户注册信息 {@link User}
   */
  @FormUrlEncoded
  @POST("/bizapi/signupv3")
  Observable<BizApiResponse<User>> signUp(@FieldMap Map<String, String> SignUpBizMap);

  /**
   * 发送 Sms
   *
   * @return 用来获取短信验证码是否发送成功的Bean {@link SendSmsResult}
   */

  @FormUrlEncoded
  @POST("/bizverify/sendMobileLoginSms")
  Observable<BizApiResponse<SendSmsResult>> sendMobileLoginSms(@FieldMap Map<String, String> sendMobileLoginSms);

  /** 用于业务方获取业务信息的接口 */
  @GET("/bizapi/bizinfo")
  Observable<BizApiResponse<BizInfoResult>> getCurrentAccountInfo();

  /**
   * 根据手机号查询关联的美团账号
   */
  @GET("/findaccount/listbymobile")
  Observable<BizApiResponse<AccInfo>> getListByMobile(@QueryMap Map<String, String> MobileBizMap);

  /**
   * 根据手机号查询 是否关联过美团账号
   */
  @GET("/findaccount/maskmobile")
  Observable<BizApiResponse<PhoneInfo>> getMaskMobile(@QueryMap Map<String, String> MobileBizMap);

  /**
   * Reset Password
   */
  @FormUrlEncoded
  @POST("/findaccount/resetpassword")
  Observable<BizApiResponse<PhoneResult>> resetPassword(@FieldMap Map<String, String> Map);

  /**
   * Returns the raw ResponseBody instead of a BizApiResponse, so the caller reads the bytes
   * itself. The token and verify event go as query parameters and are therefore included in the
   * sign.
   */
  @GET("/bizverify/captcha")
  Observable<ResponseBody> captcha(@Query("captcha_v_token") String captcha_v_token, @Query("verify_event") int event);

  /**
   * 刷新TODKEN
   */
  @FormUrlEncoded
  @POST("/bizapi/refreshtoken")
  Observable<BizApiResponse<RefreshToken>> refreshToken(@FieldMap Map<String, String> accountApiMap);

  /**
   * 用户登出
   */
  @POST("/bizapi/logout")
  Observable<BizApiResponse<LogoutResult>> logout();

  /**
   * 修改密码
   */
  @FormUrlEncoded
  @POST("/bizapi/resetpassword")
  Observable<BizApiResponse<IntResult>> changePassword(@FieldMap Map<String, String> resetPswMap);

  /**
   * 验证找回密码的短信验证码
   */
  @FormUrlEncoded
  @POST("/bizverify/verifyAccountSmsCode")
  Observable<BizApiResponse<PhoneResult>> verifySmsPassword(@FieldMap Map<String, String> passwordMap);

  /**
   * 验证码校验
   */
  @FormUrlEncoded
  @POST("/bizverify/verifySmsCode")
  Observable<BizApiResponse<PhoneResult>> verifySmsCode(@FieldMap Map<String, String> verifyCodeMap);

  /**
   * 发送找回密码验证接口
   */
  @FormUrlEncoded
  @POST("/bizverify/sendAccountSmsCode")
  Observable<BizApiResponse<PhoneResult>> sendSmsForPassword(@FieldMap Map<String, String> passwordMap);

  /**
   * 修改账号
   */
  @FormUrlEncoded
  @POST("/bizapi/resetlogin")
  Observable<BizApiResponse<IntResult>> changeAccount(@FieldMap Map<String, String> verifyCodeMap);

  /**
   * 发送验证短信
   */
  @FormUrlEncoded
  @POST("/bizverify/sendSmsCode")
  Observable<BizApiResponse<PhoneResult>> sendSmsCode(@FieldMap Map<String, String> verifyCodeMap);

  /**
   * 校验登录用户的安全手机号
   */
  @FormUrlEncoded
  @POST("/bizverify/verifyLoggedInAccountSmsCode")
  Observable<BizApiResponse<PhoneResult>> verifyLoggedInAccountSmsCode(@FieldMap Map<String, String> bizMobileMap);

  /**
   * 发送关联美团手机号的验证码
   */
  @FormUrlEncoded
  @POST("/bizverify/sendLoggedInAccountSmsCode")
  Observable<BizApiResponse<PhoneResult>> sendLoggedInAccountSmsCode(@FieldMap Map<String, String> bizMobileMap);

  /**
   * 绑定手机号
   */
  @FormUrlEncoded
  @POST("/bizapi/bindmobile")
  Observable<BizApiResponse<PhoneResult>> bindMobile(@FieldMap Map<String, String> bizMobileMap);

}
