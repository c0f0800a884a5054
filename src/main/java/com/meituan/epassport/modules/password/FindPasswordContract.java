/*
 * Pairs the view callbacks with the presenter operations of the password recovery flow. The
 * presenter fetches a masked phone for an account, sends and verifies SMS codes, lists the
 * accounts tied to a mobile number and resets the password, reporting each step back through the
 * view methods.
 */
package com.meituan.epassport.modules.password;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;

public interface FindPasswordContract {

    interface View extends BaseView {

        void getMaskPhoneSuccess(PhoneInfo result);

        void showNextPager();

        void showFinishDialog();

        void showAccountList(AccInfo accInfo);

        void countdownSmsPassword();

        void countdownSmsCode();

    }

    interface Presenter {

        void setLogin(String login);

        void setPartKey(String partKey);

        void requestMaskMobile(String partKey, String login);

        void sendSmsPassword(boolean isAutoSendSms);

        void verifySmsPassword(String smsPassword);

        void resetPasswordForAcc(String password);

        void resetPasswordForPhone(String password);

        void sendSmsCode(String mobile, String interCode);

        void verifySmsCode(String smsCode, String mobile, String interCode);

        void unSubscribe();

    }
}
