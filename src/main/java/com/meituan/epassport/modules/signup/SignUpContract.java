/*
 * Defines the sign-up screen's presenter and view. The presenter sends and verifies an SMS code,
 * then registers a login and password; the view moves to the next page, starts the resend
 * countdown and receives the created User.
 */
package com.meituan.epassport.modules.signup;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.User;

public interface SignUpContract {

    interface Presenter {

        void sendSmsCode(String mobile, String intercode);

        void verifySmsCode(String smsCode, String mobile, String intercode);

        void signUp(String login, String password);

        void unSubscribe();
    }

    interface View extends BaseView {

        void showNextPager();

        void countdownMsgCode();

        void signUpSuccess(User user);
    }
}
