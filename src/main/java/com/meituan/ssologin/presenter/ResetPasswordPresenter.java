/*
 * Submits a password reset and reports the outcome to a LogoutView. The request carries the
 * account, new password and verify code, plus the device id from AppInfo and a default login
 * context built from the caller's Context. A 200 status calls onFinish; otherwise the error code
 * picks the view method. Timing is reported under its own metric with the status, or with 3 on a
 * transport failure.
 */
package com.meituan.ssologin.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.ssologin.biz.api.ResetPasswordApi;
import com.meituan.ssologin.biz.impl.ResetPasswordImpl;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.ssocat.SsoCatReporter;
import com.meituan.ssologin.view.api.LogoutView;

import io.reactivex.disposables.Disposable;

public class ResetPasswordPresenter extends BasePresenter {
    private ResetPasswordApi resetService;
    private LogoutView resetView;

    public ResetPasswordPresenter(LogoutView resetView) {
        this.resetView = resetView;
        this.resetService = new ResetPasswordImpl();
    }

    /**
     * Error code 300012 goes to showError and 20034 to needDegraded. Every other error message,
     * and any transport failure message, goes to showWarning, so only 300012 reaches showError.
     */
    public void resetPassword(Context context, String account, String password, String verifyCode) {
        ResetPasswordRequest request = new ResetPasswordRequest(account, password, verifyCode, AppInfo.getInstance().getNewDeviceId(),
                CommonUtils.buildDefaultLoginContext(context));
        final long startTime = SystemClock.uptimeMillis();
        resetService.resetPassword(request).compose(RxHelper.singleModeThread(this.resetView)).subscribe(new KNetObserver<IamBaseResponse>() {
            public void onResult(IamBaseResponse baseResponse) {
                SsoCatReporter.reportTiming("sso_password_reset", baseResponse.getStatus(), startTime);
                if (baseResponse.getStatus() == 200) {
                    resetView.onFinish();
                } else {
                    if(baseResponse.getError().getCode() == 300012){
                        resetView.showError(baseResponse.getError().getMessage());
                    } else if(baseResponse.getError().getCode() == 20034){
                        resetView.needDegraded();
                    } else {
                        resetView.showWarning(baseResponse.getError().getMessage());
                    }
                }
            }

            public void onFailure(String errorMsg) {
                SsoCatReporter.reportTiming("sso_password_reset", 3, startTime);
                resetView.showWarning(errorMsg);
            }

            // Adds the subscription to the inherited disposables alongside the presenter's other
            // requests.
            public void onStart(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }
}
