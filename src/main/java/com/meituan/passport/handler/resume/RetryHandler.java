/*
 * Handles one API error code by reporting it and delegating to a caller-supplied retry. For that
 * code it reports the error code, the login failure and the error dialog through
 * LoadingDialogManager. It then passes the Integer observable from DialogFactory.showDialog, built
 * from the exception message, to RetryCallback.retry. The observable that retry returns replaces
 * the error. Any other code, or a null callback, re-emits the exception unchanged.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.dialogs.DialogFactory;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoadingDialogManager;

public class RetryHandler extends ResumeHandler<User> {
    private String account;
    private String loginType;
    private RetryCallback retryCallback;

    /**
     * Implementers map the dialog's Integer stream to the User observable that stands in for the
     * failed request.
     */
    public interface RetryCallback {
        rx.Observable<User> retry(rx.Observable<Integer> dialogResult);
    }

    public RetryHandler(android.support.v4.app.FragmentActivity activity, RetryCallback retryCallback, String account, String loginType) {
        super(activity);
        this.retryCallback = retryCallback;
        this.loginType = loginType;
        this.account = account;
    }

    @Override
    public rx.Observable<User> onApiException(ApiException apiException, android.support.v4.app.FragmentActivity activity) {
        if (apiException.code != 101055 || this.retryCallback == null) {
            return rx.Observable.error(apiException);
        }
        LoadingDialogManager.getInstance().reportErrorCode(activity, apiException.code, this.account, this.loginType);
        LoadingDialogManager.getInstance().reportLoginFailure(activity, this.account, this.loginType, apiException.code);
        LoadingDialogManager.getInstance().reportErrorDialog(activity, this.account, this.loginType, apiException.code);
        return this.retryCallback.retry(DialogFactory.showDialog(apiException.getMessage(), activity));
    }
}
