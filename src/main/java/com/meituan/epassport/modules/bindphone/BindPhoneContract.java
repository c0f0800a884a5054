/*
 * Defines how the phone-binding screen and its presenter talk. The presenter sends and verifies
 * SMS codes, and the view shows progress, the countdown, a bind-confirmation dialog and success.
 */
package com.meituan.epassport.modules.bindphone;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;

import rx.Observable;

public interface BindPhoneContract {

    interface View extends BaseView {

        void setBtnEnabled(boolean isEnabled);

        void smsAlreadySend();

        void countdown(Integer leftMills);

        void bindSuccess();

        void showBindDialogFragment(String bindTip);

        /**
         * Emits when the user confirms the dialog opened by showBindDialogFragment, and the
         * presenter sends a forced bind for each emission.
         */
        Observable<Void> publishBindObservable();
    }

    interface Presenter {

        void sendRetrieveCode(RetrieveInfo retrieveInfo);

        void verifySms(MobileLoginInfo mobileLoginInfo);

        void unSubscribe();
    }
}
