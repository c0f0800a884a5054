/*
 * Declares the two roles of mobile login. The presenter sends an SMS code and logs in with it. The
 * view receives progress, a sent notice, countdown ticks, the saved account, a password-change
 * redirect and the outcome.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;

public interface MobileLoginContract {
    interface View extends BaseView {
        void loginFailure(Throwable throwable);

        void loginSuccess(User user);

        void redirectToChangePwd();

        void smsAlreadySend();

        void countdown(int leftMills);

        void saveAccountInfo(User user);

    }

    interface Presenter {
        void doLoginWithMobile(MobileLoginInfo mobileLoginInfo);

        void sendRetrieveCode(RetrieveInfo retrieveInfo);

        void unSubscribe();
    }
}
