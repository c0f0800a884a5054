package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.NativeCommonSmsCodeRequestDTO;
import com.meituan.ssologin.entity.request.NativeMobileSmsCodeLoginRequestDTO;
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
 * 短信验证相关接口 包含短信验证码发送、验证等功能
 */
public interface SmsApi {

    /**
     * 短信验证码IAM验证
     *
     * @param request 包含验证码ID和验证码信息的请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    Observable<IamBaseResponse> verifyIamSmsCaptcha(VerifyIamSmsCaptchaRequest request);

    /**
     * 发送登录短信验证码
     *
     * @param request 发送短信验证码请求参数
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */
    Observable<SendSmsCodeResponse> sendLoginSmsCode(SendSmsCodeRequest request);

    /**
     * 短信验证码登录
     *
     * @param request 短信登录请求参数
     * @return Observable<LoginResponse> 登录响应结果
     */
    Observable<LoginResponse> smsLogin(SmsLoginRequest request);

    /**
     * 发送IAM短信验证码
     *
     * @param requestVO 发送IAM短信验证码请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    Observable<IamBaseResponse> sendIamSmsCaptcha(SendIamSmsCaptchaRequest requestVO);

    /**
     * 验证短信验证码
     *
     * @param request 验证短信验证码请求参数
     * @return Observable<LoginResponse> 登录响应结果
     */
    Observable<LoginResponse> verifySmsCaptcha(VerifySmsCaptchaRequest request);

    /**
     * 短信登录
     *
     * @param request 原生移动端短信验证码登录请求DTO
     * @return Observable<LoginResponse> 登录响应结果
     */
    Observable<LoginResponse> smsSelectAccountLogin(NativeMobileSmsCodeLoginRequestDTO request);

    /**
     * 发送通用验证码
     *
     * @param requestDTO 原生通用短信验证码请求DTO
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */

    Observable<SendSmsCodeResponse> sendCommonSmsCode(NativeCommonSmsCodeRequestDTO requestDTO);

    /**
     * 校验验证码返回token
     *
     * @param requestDTO 原生信任设备请求DTO
     * @return Observable<LoginResponse> 登录响应结果
     */

    Observable<LoginResponse> verifyCommonCaptcha(NativeTrustedDeviceDTO requestDTO);

    /**
     * 发送短信验证码
     *
     * @param mobile    手机号
     * @param riskToken 风控token
     * @param context   风险规则登录上下文
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */

    Observable<SendSmsCodeResponse> sendSmsCode(String mobile, String riskToken, RiskRuleLoginContext context);

    /**
     * 发送语音验证码
     *
     * @param mobile      手机号
     * @param riskToken   风控token
     * @param codeTypeBiz 验证码类型业务类型
     * @param verTicket   验证票据
     * @param context     风险规则登录上下文
     * @return Observable<SendSmsCodeResponse> 发送短信验证码响应
     */

    Observable<SendSmsCodeResponse> sendVoiceCode(String mobile, String riskToken, int codeTypeBiz, String verTicket, RiskRuleLoginContext context);

}
