/*
 * Callbacks for a credential entry screen, combining text-change callbacks, the base view contract
 * and AccountChecker. Results arrive as separate methods: login with a token, account binding, SMS
 * or verification errors carrying a code and the account, and onFactorsRequired, which hands over
 * a list of AuthFactor choices with related values.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface CredentialView extends StringInputCallback, IBaseView, AccountChecker {

    void showTip(String message);

    void onCredentialsSubmitted(String account, String password);

    void onLoginError(LoginResponse rsp);

    void onCancel();

    void onSmsFailed(int code, String s, String account);

    void onVerifyError(int code, String s, String account);

    void onLoginWithToken(LoginResponse rsp, String token);

    void onLogout();

    void onAuthError(int code, String message);

    void onAccountBound(LoginResponse rsp);

    void onFactorsRequired(int st, String it, String sid, List<String> tags, String pAcct, String pPhone, List<AuthFactor> factors);
}
