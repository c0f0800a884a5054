/*
 * Declares the two roles of account-and-password login. The presenter sends the login and can
 * unsubscribe. The view is called back to store credentials, report failure or success, force a
 * password change, or open SMS verification.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;

public interface AccountLoginContract {
    interface View extends BaseView {
        boolean isChecked();

        void savePwdInfo(AccountLoginInfo loginInfo);

        void saveAccountInfo(User user);

        void loginFailure(Throwable throwable);

        void loginSuccess(User user);

        void redirectToChangePwd();

        void startSmsVerifyActivity(String login, String password, String maskMobile, String partKey);
    }

    interface Presenter {
        void doLoginWithAccount(AccountLoginInfo loginInfo);

        void unSubscribe();
    }
}
