/*
 * Callbacks through which a presenter reports to LoginFragment: session and third-party start,
 * code sent, errors, success with a token, the bind-phone step, an unknown account and a choice
 * between accounts. Loading display comes from LoadingHost.
 */
package com.meituan.epassport.base.login;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.LoadingHost;

public interface LoginView extends LoadingHost {
    void onSessionStart();
    void onSmsError(Throwable throwable);
    void onCodeSent();
    void onLoginError(Throwable throwable);
    void onLoginSuccess(TokenBaseModel tokenBaseModel);

    void onThirdPartyStart();
    void onThirdPartyError(Throwable throwable);

    void showLoginError(Throwable throwable);

    void navigateToAccountInfo(AccountInfoNew accountInfo, String accountToken);
    void showAccountNotExist(String message);
    void showChooseAccount(MobileInfoNew mobileInfoNew, MobileSwitchResponse toSwitchResponse,
                           String ticketSource, String smsSendTicket);
}
