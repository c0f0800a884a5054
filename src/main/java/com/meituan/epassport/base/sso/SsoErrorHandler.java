/*
 * Turns a failed API call into an SSO login prompt when the server error asks for one.
 * handleSsoError always returns an error Observable, so the calling stream still fails. When the
 * activity is usable and the error is a ServerException with code 2034, it also shows a login
 * dialog. After a successful login, the dialog's callback writes "ssoId", and a "ticket" if the
 * exception carries one, into the caller's params map. It then hands that map to the callback so
 * the caller can resend the request.
 */
package com.meituan.epassport.base.sso;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.DataBaseModel;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class SsoErrorHandler {

    /**
     * Every branch ends in Observable.error, so any retry must come from the callback and not from
     * this stream. The activity check comes first because the dialog needs its fragment manager.
     */
    public static <T> Observable<EPassportApiResponse<T>> handleSsoError(final FragmentActivity activity,
                                                                   final Throwable throwable,
                                                                   final Map<String, String> params,
                                                                   final Action1<Map<String, String>> callback) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return Observable.error(throwable);
        }
        if (!(throwable instanceof ServerException)) {
            return Observable.error(throwable);
        }
        final ServerException serverException = (ServerException) throwable;
        // 2034: the server asks for an SSO login first
        if (serverException.getCode() != 2034) {
            return Observable.error(serverException);
        } else {
            showSsoLoginDialog(activity.getSupportFragmentManager(), serverException, params, callback);
        }
        // Rethrowing after the dialog is shown lets the first request fail at once while the user
        // logs in.
        return Observable.error(serverException);
    }

    /**
     * params is changed in place. onFailure leaves it unchanged and does not call the callback, so
     * a failed login ends the flow silently.
     */
    private static void showSsoLoginDialog(final FragmentManager fragmentManager,
                                           final ServerException exception,
                                           final Map<String, String> params,
                                           final Action1<Map<String, String>> callback) {
        final SsoLoginDialogFragment ssoFragment = new SsoLoginDialogFragment();
        ssoFragment.setCallback(new SsoLoginCallback() {
            @Override
            public void onSuccess(String ssoId) {
                // The ticket is added only when the exception has a data model and its ticket is
                // not empty. Otherwise only "ssoId" is set.
                params.put("ssoId", ssoId);
                DataBaseModel dataModel = exception.getDataModel();
                if (dataModel != null) {
                    String ticket = dataModel.getTicket();
                    if (!TextUtils.isEmpty(ticket)) {
                        params.put("ticket", ticket);
                    }
                }
                if (callback != null) {
                    callback.call(params);
                }
            }

            @Override
            public void onFailure() {

            }
        });
        try {
            // Pending transactions are flushed first so that a dialog with the same tag that was
            // just committed can be found and removed. This keeps just one dialog on screen.
            fragmentManager.executePendingTransactions();
            Fragment prev = fragmentManager.findFragmentByTag("sso");
            if (prev != null) {
                // commitAllowingStateLoss avoids an exception if the activity has already saved
                // its state.
                fragmentManager.beginTransaction().remove(prev).commitAllowingStateLoss();
            }
            ssoFragment.show(fragmentManager, "sso");
        } catch (Exception e) {
            // Failures are logged and swallowed, so a dialog that cannot be shown never replaces
            // the server error the caller gets.
            LogUtils2.logError("sso", e);
        }
    }

}
