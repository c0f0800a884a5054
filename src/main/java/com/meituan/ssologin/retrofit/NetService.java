package com.meituan.ssologin.retrofit;

import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.request.DXAuthLoginRequest;
import com.meituan.ssologin.entity.request.DXDynamicLoginRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeEmailAuthLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailSendCodeRequest;
import com.meituan.ssologin.entity.request.NativeMobileLoginSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileVoiceCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.entity.response.EnableAccountResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;
import com.meituan.ssologin.entity.response.TgcLoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The SSO host's (sson/...) and the IAM host's (iam/...) calls; bodies are JSON.
 */
public interface NetService {

    @GET("sson/native/setting/selectAccount")
    Observable<EnableAccountResponse> enableSelectAccountLogin(@Query("clientId") String clientId);

    @POST("sson/login/getEncryptionKey")
    Observable<EncryptionKeyResponse> getEncryptionKey(@Body PwdLoginRequest request);

    @POST("sson/native/mfa/login/pwd")
    Observable<LoginResponse> pwdLogin(@Body PwdLoginRequest request);

    @POST("sson/native/login/auth/pwd")
    Observable<LoginResponse> pwdAuth(@Body PwdAuthRequest request);

    @POST("sson/native/login/checkTodo")
    Observable<LoginResponse> checkTodoLogin(@Body CheckTodoRequest request);

    @POST("sson/native/third/auth/channel")
    Observable<AccountChannelResponseVO> getAccountChannelInfo(@Body AccountChannelRequestDTO request);

    @POST("sson/native/third/auth/login")
    Observable<LoginResponse> checkThirdLogin(@Body AccountChannelLoginRequest request);

    @GET("sson/native/setting/degrade")
    Observable<DegradedResponse> getDegradedMethod();

    @POST("sson/native/xm/login/auth")
    Observable<LoginResponse> dxAuthLogin(@Body DXAuthLoginRequest request);

    @POST("sson/native/login/dxDynamic")
    Observable<LoginResponse> dxDynamicLogin(@Body DXDynamicLoginRequest request);

    @POST("sson/native/yoda/device")
    Observable<LoginResponse> chechDeviceYodaResponse(@Body LoginUserVO request);

    @POST("sson/native/yoda/requestCode")
    Observable<YodaCodeResponse> getYodaRequestCode(@Body LoginUserVO request);

    @POST("sson/native/yoda/check")
    Observable<LoginResponse> chechYodaResponse(@Body LoginUserVO request);

    @POST("sson/native/assist/login")
    Observable<LoginResponse> loginAssistResponse(@Body LoginUserVO request);

    @POST("sson/native/assist/check")
    Observable<AssociateAssistedRequestCodeResponseVO> checkAssisted(@Body AssociateAssistedRequestCodeRequestDTO request);

    @POST("sson/native/sms/loginCode")
    Observable<SendSmsCodeResponse> sendLoginSmsCode(@Body SendSmsCodeRequest request);

    @POST("sson/native/sms/code")
    Observable<SendSmsCodeResponse> sendSmsCode(@Body NativeMobileLoginSmsCodeRequestDTO request);

    @POST("sson/native/sms/voiceCode")
    Observable<SendSmsCodeResponse> sendVoiceCode(@Body NativeMobileVoiceCodeRequestDTO request);

    @POST("sson/native/sms/commonCode")
    Observable<SendSmsCodeResponse> sendCommonSmsCode(@Body NativeCommonSmsCodeRequestDTO request);

    @POST("sson/native/login/sms")
    Observable<LoginResponse> smsLogin(@Body SmsLoginRequest request);

    @POST("sson/native/login/mobile")
    Observable<LoginResponse> smsSelectAccountLogin(@Body NativeMobileSmsCodeLoginRequestDTO request);

    @POST("sson/native/auth/sms")
    Observable<LoginResponse> verifySmsCaptcha(@Body VerifySmsCaptchaRequest request);

    @POST("sson/native/device/trust")
    Observable<LoginResponse> verifyCommonCaptcha(@Body NativeTrustedDeviceDTO request);

    @POST("sson/native/captcha/image")
    Observable<LoginImgCaptchaResponse> getLoginImgCaptcha(@Body CaptchaRequest request);

    @FormUrlEncoded
    @POST("sson/native/captcha/check")
    Observable<CheckCaptchaResponse> checkCaptcha(@Field("risk") String risk, @Field("code") String code, @Field("sid") String sid);

    @POST("sson/native/tgc/auth")
    Observable<TgcLoginResponse> getSsoIdAuth(@Body TgcLoginRequest request);

    @POST("sson/native/tgc/login")
    Observable<TgcLoginResponse> getSsoId(@Body TgcLoginRequest request, @Header("tgc-token") String tgcToken,
                                          @Header("tgc-token-salt") String tgcTokenSalt, @Header("risk") String risk);

    @POST("sson/native/mobile/accounts")
    Observable<SelectAccountListResponse> listAccount(@Body MobileAccountListReq request);

    @POST("sson/native/mobile/accountLogin")
    Observable<LoginResponse> selectAccountLogin(@Body NativeSelectMobileAccountLoginReq request);

    @POST("sson/native/email/code")
    Observable<NativeEmailSendCodeResponse> sendEmailCaptcha(@Body NativeEmailSendCodeRequest request);

    @POST("sson/native/login/email")
    Observable<LoginResponse> verifyLoginEmailCaptcha(@Body NativeEmailLoginRequest request);

    @POST("sson/native/auth/email")
    Observable<LoginResponse> authLoginEmailCaptcha(@Body NativeEmailAuthLoginRequest request);

    @POST("sson/native/check/phoneAndAccount")
    Observable<CheckedPhoneAndMisResponse> checkedPhoneAndMis(@Body CheckedPhoneAndMisRequest request);

    @POST("iam/captcha/image/verify")
    Observable<IamBaseResponse> verifyIamImgCaptcha(@Body VerifyIamImgCaptchaRequest request);

    @GET("iam/captcha/image")
    Observable<IamImgCaptchaResponse> getIamImgCaptcha(@Query("sessionId") String sessionId);

    @POST("iam/sms/send")
    Observable<IamBaseResponse> sendIamSmsCaptcha(@Body SendIamSmsCaptchaRequest request);

    @POST("iam/sms/verify")
    Observable<IamBaseResponse> verifyIamSmsCaptcha(@Body VerifyIamSmsCaptchaRequest request);

    @POST("iam/password/reset")
    Observable<IamBaseResponse> resetPassword(@Body ResetPasswordRequest request);

    @GET("iam/devices")
    Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(@Header("Cookie") String cookie);

    @POST("iam/devices/delete")
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(@Header("Cookie") String cookie, @Query("deviceId") String deviceId);
}
