/*
 * Wraps the SSO host service for password login, encryption keys, third-party channel login, Yoda
 * checks, assisted login and fallback login methods. Some methods pass a caller-built request
 * straight through. Others build the request from plain arguments, adding the client ID and a
 * region switch read from the SDK config.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.AccountChannelRequestDTO;
import com.meituan.ssologin.entity.request.AssociateAssistedRequestCodeRequestDTO;
import com.meituan.ssologin.entity.request.CheckTodoRequest;
import com.meituan.ssologin.entity.request.DXAuthLoginRequest;
import com.meituan.ssologin.entity.request.LoginUserVO;
import com.meituan.ssologin.entity.request.PwdLoginRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.AssociateAssistedRequestCodeResponseVO;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.YodaCodeResponse;

import io.reactivex.Observable;

public class LoginApiImpl extends BaseApiProvider {

    /**
     * Reuses the password-login request type to fetch the encryption key, passing the key, an
     * empty string and the risk context.
     */
    public Observable<EncryptionKeyResponse> getEncryptionKey(String key, RiskRuleLoginContext context) {
        PwdLoginRequest request = new PwdLoginRequest(key, "", context);
        return getService().getEncryptionKey(request);
    }

    /**
     * Credentials and risk token are put into the request as given, with no encoding or checks
     * here.
     */
    public Observable<LoginResponse> pwdLogin(String username, String password, String risk, RiskRuleLoginContext riskRuleLoginContext) {
        PwdLoginRequest request = new PwdLoginRequest(username, password, risk, riskRuleLoginContext);
        return getService().pwdLogin(request);
    }

    public Observable<LoginResponse> checkTodo(CheckTodoRequest request) {
        return getService().checkTodoLogin(request);
    }

    public Observable<AccountChannelResponseVO> getAccountChannelInfo(String accountId, String accountName, String channel, RiskRuleLoginContext context) {
        // The switch is sent as the string '0' unless the SDK config exists and reports the
        // city-out-region switch open, which gives '1'.
        String cityOutRegionSwitch = "0";
        if (SsoSdk.getInstance().getConfig() != null && SsoSdk.getInstance().getConfig().isCityOutRegionSwitchOpen()) {
            cityOutRegionSwitch = "1";
        }
        // A null SDK config sends a null client ID and the '0' switch instead of failing.
        return getService().getAccountChannelInfo(new AccountChannelRequestDTO(accountId, accountName, channel, SsoSdk.getInstance().getConfig() != null ? SsoSdk.getInstance().getConfig().getClientId() : null, cityOutRegionSwitch, context));
    }

    public Observable<LoginResponse> checkThirdLogin(AccountChannelLoginRequest request) {
        return getService().checkThirdLogin(request);
    }

    public Observable<DegradedResponse> getDegradedMethod() {
        return getService().getDegradedMethod();
    }

    public Observable<LoginResponse> dxAuthLogin(DXAuthLoginRequest request) {
        return getService().dxAuthLogin(request);
    }

    public Observable<LoginResponse> checkDeviceYoda(LoginUserVO vo) {
        // The caller's LoginUserVO goes unchanged to the device Yoda check.
        return getService().chechDeviceYodaResponse(vo);
    }

    public Observable<LoginResponse> loginAssist(LoginUserVO vo) {
        return getService().loginAssistResponse(vo);
    }

    public Observable<YodaCodeResponse> getYodaRequestCode(String key, RiskRuleLoginContext context) {
        // The constructor takes the context first and the key second, the reverse of this method's
        // argument order.
        LoginUserVO request = new LoginUserVO(context, key);
        return getService().getYodaRequestCode(request);
    }

    public Observable<LoginResponse> checkYoda(LoginUserVO vo) {
        return getService().chechYodaResponse(vo);
    }

    public Observable<AssociateAssistedRequestCodeResponseVO> checkAssistedRequestCode(String assistedRequestCode) {
        // Unlike getAccountChannelInfo, this reads the client ID without a null check on the SDK
        // config, so the config must be set before this is called.
        return getService().checkAssisted(new AssociateAssistedRequestCodeRequestDTO(assistedRequestCode, SsoSdk.getInstance().getConfig().getClientId()));
    }
}
