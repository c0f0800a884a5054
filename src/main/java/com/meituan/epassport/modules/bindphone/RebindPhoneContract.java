/*
 * Defines the contract for rebinding a phone. The isNew flag picks between the old and new number,
 * so sending, countdown and verification each have separate old and new view callbacks.
 */
package com.meituan.epassport.modules.bindphone;

import com.meituan.epassport.base.BaseView;

import rx.Observable;

public interface RebindPhoneContract {

    interface View extends BaseView {

        void oldSmsAlreadySend();

        void newSmsAlreadySend();

        void oldCountDown(Integer leftMills);

        void newCountDown(Integer leftMills);

        void showBindDialogFragment(String bindTip);

        void verifyOldSmsSuccess();

        void verifyNewSmsSuccess();

        Observable<Void> publishBindObservable();
    }

    interface Presenter {
        void sendSmsCode(String number, String interCode, boolean isNew);

        void verifySmsCode(String number, String interCode, String smsCode, boolean isNew);

        void unSubscribe();
    }
}
