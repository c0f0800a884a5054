/*
 * Callbacks the choose-account presenter uses to report account lists, login results and binding
 * outcomes back to its screen.
 */
package com.meituan.epassport.base.login.chooseaccount;

import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.LoadingHost;

import java.util.List;

public interface ChooseAccountView extends LoadingHost {

    /**
     * 绑定账号成功
     */
    void onThirdPartySuccess();

    /**
     * 微信账号绑定成功
     */
    void onLoginStart();

    /**
     * Receives the token data when a mobile login succeeds.
     */
    void onLoginSuccess(TokenBaseModel data);

    /**
     * 微信账号绑定失败
     * @param throwable 错误信息
     */
    void onThirdPartyError(Throwable throwable);

    /**
     * 绑定账号失败
     * @param throwable 错误信息
     */
    void onSwitchError(Throwable throwable);

    /**
     * Receives the accounts to list for selection.
     */
    void showAccounts(List<NeedAcctSwitch> accounts);

    void showError(Throwable error);
}
