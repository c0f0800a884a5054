/*
 * Declares the requests LoginFragment makes: SMS and voice code requests, plus a login and a bind
 * call for each of plain account, WeChat and national certificate. The WeChat and certificate
 * calls also carry the code taken from the matching helper.
 */
package com.meituan.epassport.base.login;

public interface LoginPresenter extends com.meituan.epassport.base.LoadingView {
    void requestSmsCode(int interCode, String phone);
    void requestVoiceCode(int interCode, String phone);
    void loginWithAccount(String account, String password, boolean remember, int interCode);
    void bindAccount(int interCode, String phone, String smsCode, String bindUserToken);
    void loginWithWechat(String account, String password, boolean remember, int interCode, String wxAuthCode);
    void bindWechat(int interCode, String phone, String smsCode, String bindUserToken, String wxAuthCode);

    void loginWithNationCert(String account, String password, boolean remember, int interCode, String nationAuthCode);
    void  bindNationCert(int interCode, String phone, String smsCode, String bindUserToken, String nationAuthCode);
}
