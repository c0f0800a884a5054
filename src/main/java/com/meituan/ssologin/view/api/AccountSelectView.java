/*
 * Callbacks for the account selection screen: showing the accounts, warnings and info, failure or
 * token errors, and handing back the chosen account with its select token, tags and AuthFactor
 * list, or a LoginResponse when login completes. It also receives account and password text
 * changes.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface AccountSelectView extends StringInputCallback, IBaseView {

    void showAccounts(SelectAccountListResponse rsp);

    void showWarning(String message);

    void showInfo(String message);

    void onSelectAccountFailed(String s);

    void onAccountSelected(String account, String selectToken, List<String> tags, List<AuthFactor> factors);

    void onFinish();

    void onLoginSuccess(LoginResponse rsp);

    void onTokenError(String s);
}
