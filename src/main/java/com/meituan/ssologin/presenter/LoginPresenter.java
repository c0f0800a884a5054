/*
 * Runs the account login flows for a CredentialView: channel lookup, key fetch with optional
 * password encryption, password, auth-password, third-party and DX auth-code logins, plus a
 * degrade-switch check. The main chain is checkChannelAndLogin. It asks for the account's channel
 * and hands off to checkCredentials for a non-sso channel with a URL. Otherwise it calls
 * fetchEncryptionKey, which then calls loginPwd with an encrypted or plain password. Every
 * LoginResponse funnels into handlerResult, which maps the code to one view callback and decides
 * whether progress is hidden. Each request reports a timing metric and adds its subscription to
 * the inherited disposables.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.ssologin.SsoSdk;
import com.meituan.ssologin.biz.impl.LoginApiImpl;
import com.meituan.ssologin.biz.impl.PasswordAuthImpl;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.AccountChannelLoginRequest;
import com.meituan.ssologin.entity.request.DXAuthLoginRequest;
import com.meituan.ssologin.entity.response.AccountChannelResponseVO;
import com.meituan.ssologin.entity.response.DegradedResponse;
import com.meituan.ssologin.entity.response.EncryptionKeyResponse;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.AesEncryptor;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.StatisticsReporter;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.CredentialView;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends BasePresenter {
    private CredentialView loginView;
    private LoginApiImpl loginService;
    private PasswordAuthImpl authService;

    public LoginPresenter(CredentialView loginView) {
        this.loginView = loginView;
        this.loginService = new LoginApiImpl();
        this.authService = new PasswordAuthImpl();
    }

    /**
     * path names the endpoint that produced the reply and is forwarded to onLoginWithToken and
     * onSmsFailed. Exactly one view callback runs per reply. canHideProgress ends up true in every
     * branch except a 200 with type "auth", so only the multi-factor outcome leaves the progress
     * indicator showing.
     */
    private void handlerResult(LoginResponse response, String path){
        int code = response.getCode();
        LoginResponse.Data data = response.getData();
        String msg = response.getMsg();
        CommonUtils.logWithClassTag(this, "handlerResult code=" + code + "&msg=" + msg);
        boolean canHideProgress = false;
        switch (code) {
            case 200:
                // For code 200 the type string decides the outcome: "auth" asks for more factors,
                // "lock" and "pass" end the flow through their callbacks, and any other type only
                // hides progress.
                if ("auth".equals(data.getType())) { //需要多因子处理
                    List<String> authWaySet = data.getAuthWay();
                    String mobile = data.getMobile();
                    String interCode = data.getInterCode();
                    String email = data.getPersonalEmail();
                    // Null mobile and interCode become empty strings. Email and the factor list
                    // are passed through unchanged, so they may still be null.
                    mobile = mobile == null ? "" : mobile;
                    interCode = interCode == null ? "" : interCode;
                    loginView.onFactorsRequired(code, msg, email, authWaySet, mobile, interCode, data.getFactorList());
                    canHideProgress = false;
                } else if ("lock".equals(data.getType())) {
                    loginView.onAccountChanged(msg);
                    canHideProgress = true;
                } else if ("pass".equals(data.getType())) {
                    loginView.onLoginWithToken(response, path);
                    canHideProgress = true;
                } else {
                    canHideProgress = true;
                }
                break;
            case 20020:
            case 20024:
                loginView.onCancel();
                canHideProgress = true;
                break;
            case 20026:
                loginView.onAccountChanged(msg);
                canHideProgress = true;
                break;
            // A null apply URL is replaced by an empty string, so onVerifyError never receives a
            // null URL.
            case 20032:
                loginView.onVerifyError(code, response.getData().getMessage(),
                        response.getData().getApplyUrl() != null ? response.getData().getApplyUrl() : "");
                canHideProgress = true;
                break;
            case 200242:
                 loginView.showTip(response.getData().getTodoCheckUrl() != null ? response.getData().getTodoCheckUrl() : "");
                canHideProgress = true;
                break;
            case 20027:
                loginView.onAuthError(code, response.getData().getMessage());
                canHideProgress = true;
                break;
            case 20025:
                loginView.onPasswordChanged(msg);
                canHideProgress = true;
                break;
            // 20016, 20017 and 20054 all hand the whole response to onLoginError, leaving the
            // details for the view to read.
            case 20016:
            case 20017:
                loginView.onLoginError(response);
                canHideProgress = true;
                break;
            case 20054:
                loginView.onLoginError(response);
                canHideProgress = true;
                break;
            // Both codes pass the whole response to onAccountBound.
            case 20022:
            case 20003:
                loginView.onAccountBound(response);
                canHideProgress = true;
                break;
            case 20034:
                loginView.needDegraded();
                canHideProgress = true;
                break;
            // Any code not listed above reaches onSmsFailed with the code, message and path.
            default:
                loginView.onSmsFailed(code, msg, path);
                canHideProgress = true;
                break;
        }
        if(canHideProgress) {
            loginView.hideProgress();
        }
    }

    /**
     * Looks up the account's login channel without logging in. Only a 200 reply with data, a
     * channel other than "sso" and a non-empty URL reaches checkCredentials. Every other reply,
     * and a transport failure, changes nothing in the view and only reports timing. The two empty
     * strings are the same fixed arguments that checkChannelAndLogin passes.
     */
    public void getCurrentChannel(String account, RiskRuleLoginContext riskRuleLoginContext) {
        final long startTime = SystemClock.uptimeMillis();
        loginService.getAccountChannelInfo(account, "", "", riskRuleLoginContext)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<AccountChannelResponseVO>() {

            @Override
            public void onResult(AccountChannelResponseVO baseResponse) {
                SsoCatReporter.reportTiming(
                        "sso_get_current_channel", baseResponse.getCode(),
                        startTime);
                // "sso".equals(...) tolerates a null channel: a null channel counts as non-sso and
                // passes this check when the URL is set.
                if (baseResponse.getCode() == 200 && baseResponse.getData() != null
                        && !"sso".equals(baseResponse.getData().getLoginChannel())
                        && !TextUtils.isEmpty(baseResponse.getData().getUrl())) {
                    loginView.checkCredentials(baseResponse.getData().getLoginChannel(),
                            baseResponse.getData().getUrl(),
                            baseResponse.getData().getForgetPasswordChannel(),
                            baseResponse.getData().getPassport());
                }

            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_get_current_channel", 3, startTime);
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * On a 200 reply, switch value 1 passes both login URLs to onCredentialsSubmitted, 2 calls
     * onLogout, and any other value does nothing. A failure only reports timing and logs the
     * message; the view is not told.
     */
    public void checkDegradedSwitch(){
        final long startTime = SystemClock.uptimeMillis();
        loginService.getDegradedMethod()
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<DegradedResponse>() {

            @Override
            public void onResult(DegradedResponse baseResponse) {
                SsoCatReporter.reportTiming(
                        "sso_degrade_switch_h5", baseResponse.getCode(),
                        startTime);
                // Exceptions while reading the reply, such as a null data object, are caught and
                // logged here rather than propagating out of onResult. The metric is then reported
                // a second time with 2 after the first report with the reply code.
                try {
                    if (baseResponse.getCode() == 200) {
                        if(baseResponse.getData().getSwitch() == 1) {
                            loginView.onCredentialsSubmitted(baseResponse.getData().getLoginUrl(), baseResponse.getData().getSecondLoginUrl());
                        } else if(baseResponse.getData().getSwitch() == 2){
                            loginView.onLogout();
                        }
                    }
                } catch (Exception e){
                    SsoCatReporter.reportTiming("sso_degrade_switch_h5", 2, startTime);
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_degrade_switch_h5", 3, startTime);
                CommonUtils.logWithClassTag("LoginPresenter", errMsg);
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * Exchanges a DX auth code for a login, sending the SDK client id and a default login context
     * built from appContext. The reply goes through handlerResult first, then one of two
     * statistics events is reported. The first is for a reply whose data type is "pass"; the
     * second is for every other reply, including one with null data. A transport failure reports
     * the second event as well and calls onSmsFailed with -1.
     */
    public void loginDxAuth(final Context appContext, String code) {
        final long startTime = SystemClock.uptimeMillis();

        DXAuthLoginRequest dxAuthLoginRequest = new DXAuthLoginRequest(code, SsoSdk.getInstance().getConfig().getClientId(), CommonUtils.buildDefaultLoginContext(appContext));
        loginService.dxAuthLogin(dxAuthLoginRequest)
                .compose(RxHelper.singleModeThread(this.loginView))
                .subscribe(new KNetObserver<LoginResponse>() {

                    public void onResult(LoginResponse baseResponse) {
                        SsoCatReporter.reportTiming(
                                "sso_login_dx_auth", baseResponse.getCode(),
                                startTime);
                        handlerResult(baseResponse, "sson/native/xm/login/auth");
                        // The null check keeps the statistics step working when getData() is null,
                        // whatever handlerResult did with that reply.
                        if (baseResponse.getData() != null && "pass".equals(baseResponse.getData().getType())) {
                            StatisticsReporter.report(appContext, "b_oa_rjlrpzo4_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
                        } else {
                            StatisticsReporter.report(appContext, "b_oa_ol4r4dq8_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
                        }
                    }

                    public void onFailure(String errorMsg) {
                        StatisticsReporter.report(appContext, "b_oa_ol4r4dq8_mc", "c_oa_ionjuwce", StatisticsReporter.getClientParams());
                        SsoCatReporter.reportTiming("sso_login_dx_auth", 3, startTime);
                        LoginPresenter.this.loginView.onSmsFailed(-1, errorMsg, "sson/native/xm/login/auth");
                    }

                    public void onStart(Disposable disposable) {
                        LoginPresenter.this.disposables.add(disposable);
                    }
                });
    }

    /**
     * Fetches the account's encryption key and secret, then continues with loginPwd. On 200 with a
     * non-empty key, passwordMode 1 encrypts the raw capacityKey with the secret, and mode 2
     * encrypts its sha256Hex digest instead. Either way the key is sent as loginPwd's code
     * argument. For example, mode 2 with key "k" sends encrypt(sha256Hex(capacityKey), secret) as
     * pwd and "k" as code. A non-200 reply or a transport failure ends the chain with onSmsFailed.
     */
    public void fetchEncryptionKey(final String account, final String capacityKey, final RiskRuleLoginContext riskRuleLoginContext) {
        final long startTime = SystemClock.uptimeMillis();
        loginService.getEncryptionKey(account, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<EncryptionKeyResponse>() {

            @Override
            public void onResult(EncryptionKeyResponse encryptionKeyResponse) {
                CommonUtils.logWithClassTag("LoginPresenter","EncryptionKeyResponse=" + encryptionKeyResponse.getMsg());
                SsoCatReporter.reportTiming("sso_get_encryption_key", encryptionKeyResponse.getCode(), startTime);
                if (encryptionKeyResponse.getCode() == 200) {
                    // The try covers the data access as well as the encryption, so a null data
                    // object or an encryption error lands in the plain-password fallback below.
                    try {
                        if(!TextUtils.isEmpty(encryptionKeyResponse.getData().getEncryptionKey())){
                            if(encryptionKeyResponse.getData().getPasswordMode() == 1){
                                loginPwd(account, AesEncryptor.encrypt(capacityKey, encryptionKeyResponse.getData().getEncryptionSecret()), encryptionKeyResponse.getData().getEncryptionKey(), riskRuleLoginContext);
                                // Returning skips the fallback call below; without it loginPwd
                                // would be sent a second time with the plain password.
                                return;
                            } else if(encryptionKeyResponse.getData().getPasswordMode() == 2){
                                loginPwd(account, AesEncryptor.encrypt(CommonUtils.sha256Hex(capacityKey), encryptionKeyResponse.getData().getEncryptionSecret()), encryptionKeyResponse.getData().getEncryptionKey(), riskRuleLoginContext);
                                return;
                            }
                        }
                    } catch (Throwable throwable) {
                        CommonUtils.logException(throwable);
                    }
                    // Reached for an empty key, a passwordMode other than 1 or 2, or a caught
                    // Throwable. It logs in with the plain capacityKey and an empty code.
                    loginPwd(account, capacityKey, "", riskRuleLoginContext);
                } else {
                    loginView.onSmsFailed(encryptionKeyResponse.getCode(), encryptionKeyResponse.getMsg(), "login/getEncryptionKey");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_get_encryption_key", 3, startTime);
                loginView.onSmsFailed(-1, errMsg, "login/getEncryptionKey");
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * pwd is plain or encrypted and code is the encryption key or empty, as chosen by
     * fetchEncryptionKey. Replies go through handlerResult with the pwd path; a transport failure
     * reaches onSmsFailed with -1 and the same path.
     */
    public void loginPwd(String username, String pwd, String code, RiskRuleLoginContext riskRuleLoginContext) {
        final long startTime = SystemClock.uptimeMillis();
        loginService.pwdLogin(username, pwd, code, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<LoginResponse>() {

            @Override
            public void onResult(LoginResponse loginResponse) {
                SsoCatReporter.reportTiming("sso_login_pwd", loginResponse.getCode(), startTime);
                handlerResult(loginResponse, "native/mfa/login/pwd");
            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_login_pwd", 3, startTime);
                loginView.onSmsFailed(-1, errMsg, "native/mfa/login/pwd");
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * Runs the same channel check as getCurrentChannel, but any reply that does not lead to
     * checkCredentials continues the login through fetchEncryptionKey. That includes an "sso"
     * channel, an empty URL and a non-200 code. For example, a 200 reply with channel "sso" and a
     * URL still goes to fetchEncryptionKey. Unlike getCurrentChannel, a transport failure is shown
     * through onSmsFailed.
     */
    public void checkChannelAndLogin(String account, String capacityKey, RiskRuleLoginContext riskRuleLoginContext) {
        final long startTime = SystemClock.uptimeMillis();
        loginService.getAccountChannelInfo(account, "", "", riskRuleLoginContext)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver<AccountChannelResponseVO>() {

            @Override
            public void onResult(AccountChannelResponseVO baseResponse) {
                SsoCatReporter.reportTiming("sso_get_current_channel", baseResponse.getCode(),
                        startTime);
                if (baseResponse.getCode() == 200 && baseResponse.getData() != null
                        && !"sso".equals(baseResponse.getData().getLoginChannel())
                        && !TextUtils.isEmpty(baseResponse.getData().getUrl())) {
                    loginView.checkCredentials(baseResponse.getData().getLoginChannel(),
                            baseResponse.getData().getUrl(),
                            baseResponse.getData().getForgetPasswordChannel(),
                            baseResponse.getData().getPassport());
                } else {
                    fetchEncryptionKey(account, capacityKey, riskRuleLoginContext);
                }

            }

            @Override
            public void onFailure(String errMsg) {
                SsoCatReporter.reportTiming("sso_get_current_channel", 3, startTime);
                loginView.onSmsFailed(-1, errMsg, "native/third/auth/channel");
            }

            @Override
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });

    }

    /**
     * Password login through PasswordAuthImpl instead of LoginApiImpl. The password is sent as
     * given with no key fetch, and the reply goes through handlerResult under its own path.
     */
    public void loginAuthPwd(final String username, final String pwd, final RiskRuleLoginContext riskRuleLoginContext){
        final long startTime = SystemClock.uptimeMillis();
        authService.loginWithPassword(username, pwd, riskRuleLoginContext)
                .compose(RxHelper.singleModeThread(this.loginView))
                .subscribe(new KNetObserver<LoginResponse>() {

                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_login_auth_pwd", loginResponse.getCode(), startTime);
                        handlerResult(loginResponse, "native/login/auth/pwd");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        SsoCatReporter.reportTiming("sso_login_auth_pwd", 3, startTime);
                        loginView.onSmsFailed(-1, errMsg, "native/login/auth/pwd");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * Sends authCode with the SDK client id and the risk context to finish a third-party channel
     * login. Replies go through handlerResult; a transport failure reaches onSmsFailed with -1 and
     * the third-auth path.
     */
    public void loginThirdAuth(final String authCode, final RiskRuleLoginContext riskRuleLoginContext){
        final long startTime = SystemClock.uptimeMillis();
        AccountChannelLoginRequest request = new AccountChannelLoginRequest(authCode, SsoSdk.getInstance().getConfig().getClientId(), riskRuleLoginContext);
        loginService.checkThirdLogin(request)
                .compose(RxHelper.singleModeThread(loginView))
                .subscribe(new KNetObserver<LoginResponse>() {
                    @Override
                    public void onResult(LoginResponse loginResponse) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", loginResponse.getCode(), startTime);
                        handlerResult(loginResponse, "native/third/auth/login");
                    }

                    @Override
                    public void onFailure(String e) {
                        SsoCatReporter.reportTiming("sso_login_auth_third", 3, startTime);
                        loginView.onSmsFailed(-1, e, "native/third/auth/login");
                    }

                    @Override
                    public void onStart(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

}
