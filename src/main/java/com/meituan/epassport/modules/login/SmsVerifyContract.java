/*
 * The presenter first sends an SMS code for a login and interCode, then verifies the entered code
 * together with the part key. The view receives countdown ticks, a sent notice and the login
 * result.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.User;

/**
 * 账户密码登录被收敛需要手机验证码校验时的Contract
 */
public interface SmsVerifyContract {

    interface View extends BaseView {

        void countdown(int leftMills);

        void smsAlreadySend();

        void loginFailed(Throwable throwable);

        void loginSuccess(User user);

    }


    interface Presenter {

        void sendSmsPassword(String login, String interCode);

        void verifyAndLogin(String login, String smsCode, String interCode, String partKey);

        void unSubscribe();

    }

}
