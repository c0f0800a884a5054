package com.meituan.ssologin.biz.impl;

import android.text.TextUtils;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.SmsApi;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileLoginSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileVoiceCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeTrustedDeviceDTO;
import com.meituan.ssologin.entity.request.SendIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.SendSmsCodeRequest;
import com.meituan.ssologin.entity.request.SmsLoginRequest;
import com.meituan.ssologin.entity.request.VerifyIamSmsCaptchaRequest;
import com.meituan.ssologin.entity.request.VerifySmsCaptchaRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SendSmsCodeResponse;

import io.reactivex.Observable;

/**
 * 短信验证API实现类 处理短信验证码相关的业务逻辑
 */
public class SmsApiImpl extends BaseApiProvider implements SmsApi {

    /**
     * IAM短信验证码验证
     *
     * @param request 包含验证码ID和验证码信息的请求参数
     * @return IAM基础响应结果
     */
    @Override
    public Observable verifyIamSmsCaptcha(VerifyIamSmsCaptchaRequest request) {
        // IAM SMS verification uses the IAM host; the only other SMS call here that does so is
        // sendIamSmsCaptcha.
        return getSecondaryService().verifyIamSmsCaptcha(request);
    }

    /**
     * 发送登录短信验证码
     *
     * @param request 发送短信验证码请求参数
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */
    @Override
    public Observable<SendSmsCodeResponse> sendLoginSmsCode(SendSmsCodeRequest request) {
        return getService().sendLoginSmsCode(request);
    }

    /**
     * 短信验证码登录
     *
     * @param request 短信登录请求参数
     * @return 登录响应结果
     */
    @Override
    public Observable smsLogin(SmsLoginRequest request) {
        return getService().smsLogin(request);
    }

    /**
     * 发送IAM短信验证码
     *
     * @param requestVO 发送IAM短信验证码请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    @Override
    public Observable<IamBaseResponse> sendIamSmsCaptcha(SendIamSmsCaptchaRequest requestVO) {
        // This goes to the IAM host and is paired with verifyIamSmsCaptcha above.
        return getSecondaryService().sendIamSmsCaptcha(requestVO);
    }

    /**
     * 验证短信验证码
     *
     * @param request 验证短信验证码请求参数
     * @return Observable<LoginResponse> 登录响应结果
     */
    @Override
    public Observable<LoginResponse> verifySmsCaptcha(VerifySmsCaptchaRequest request) {
        return getService().verifySmsCaptcha(request);
    }

    /**
     * 短信登录
     *
     * @param request 原生移动端短信验证码登录请求DTO
     * @return Observable<LoginResponse> 登录响应结果
     */
    @Override
    public Observable<LoginResponse> smsSelectAccountLogin(NativeMobileSmsCodeLoginRequestDTO request) {
        // This maps to the service's smsSelectAccountLogin, not smsLogin, because the two take different
        // request types.
        return getService().smsSelectAccountLogin(request);
    }

    /**
     * 发送通用验证码
     *
     * @param requestDTO 原生通用短信验证码请求DTO
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */
    @Override
    public Observable<SendSmsCodeResponse> sendCommonSmsCode(NativeCommonSmsCodeRequestDTO requestDTO) {
        return getService().sendCommonSmsCode(requestDTO);
    }

    /**
     * 校验验证码返回token
     *
     * @param requestDTO 原生信任设备请求DTO
     * @return Observable<LoginResponse> 登录响应结果
     */
    @Override
    public Observable<LoginResponse> verifyCommonCaptcha(NativeTrustedDeviceDTO requestDTO) {
        return getService().verifyCommonCaptcha(requestDTO);
    }

    @Override
    public Observable<SendSmsCodeResponse> sendSmsCode(String mobile, String deviceId, RiskRuleLoginContext context) {
        // The second argument fills the request's device ID slot.
        NativeMobileLoginSmsCodeRequestDTO request = new NativeMobileLoginSmsCodeRequestDTO(mobile, deviceId, context);
        return getService().sendSmsCode(request);
    }

    @Override
    public Observable<SendSmsCodeResponse> sendVoiceCode(String mobile, String deviceId, int codeTypeBiz, String verTicket, RiskRuleLoginContext context) {
        NativeMobileVoiceCodeRequestDTO request = null;
        // 没有验证票据时使用不带票据的请求
        if (TextUtils.isEmpty(verTicket)) {
            // TextUtils.isEmpty treats an empty string the same as null, so both take this branch.
            request = new NativeMobileVoiceCodeRequestDTO(mobile, deviceId, codeTypeBiz, context);
        } else {
            // Only a non-empty ticket is added to the request.
            request = new NativeMobileVoiceCodeRequestDTO(mobile, deviceId, codeTypeBiz, verTicket, context);
        }
        // Both request forms go to the same voice-code call on the SSO host.
        return getService().sendVoiceCode(request);
    }
}
