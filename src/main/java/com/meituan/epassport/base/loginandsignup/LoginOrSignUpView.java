/*
 * Callbacks the presenter uses to report code sends, login and sign-up results, and errors to the
 * screen, plus the loading and activity access inherited from LoadingHost.
 */
package com.meituan.epassport.base.loginandsignup;

import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.LoadingHost;

public interface LoginOrSignUpView extends LoadingHost {
    void showErrorToast(Throwable throwable);

    /**
     * Called for server error 1046 when it carries MobileSwitchResponse data.
     */
    void showThirdPartyBind(MobileInfoNew mobileInfoNew, MobileSwitchResponse mobileSwitchResponse, boolean thirdPartyLogin, String wxCode);

    void onSmsCodeSent();

    void onLoginCompleted();

    void handleLoginError(Throwable throwable);

    void onLoginSuccess(TokenBaseModel tokenBaseModel);

    void showLoginError(Throwable throwable);
}
