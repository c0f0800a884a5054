package com.meituan.epassport.base.plugins.callbacks;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * The host's hooks into the sign-in screens. A hook returning true has taken the event over and
 * the screen's own handling is skipped; every hook returns false unless a subclass overrides it.
 */
public class PluginCallback {

    /**
     * A login or sign-up has stored its token.
     */
    public boolean onTokenReceived(FragmentActivity activity, TokenBaseModel model) {
        return false;
    }

    /**
     * A login typed with a phone number has its token; the host may continue with that phone.
     */
    public boolean onTokenResponseError(FragmentActivity activity, TokenBaseModel model, int interCode, String mobile) {
        return false;
    }

    public boolean onFragmentError(FragmentActivity activity, Throwable throwable) {
        return false;
    }

    public boolean interceptClose(FragmentActivity activity) {
        return false;
    }

    public boolean interceptSignUp(FragmentActivity activity) {
        return false;
    }

    public boolean interceptSmsSent(FragmentActivity activity) {
        return false;
    }

    public boolean interceptAccountNotExist(FragmentActivity activity, String message) {
        return false;
    }

    public boolean interceptThirdPartyError(FragmentActivity activity, Throwable throwable) {
        return false;
    }

    public boolean handleBackPressed(FragmentActivity activity) {
        return false;
    }

    public boolean forgetPassword(FragmentActivity activity) {
        return false;
    }

    public boolean forgetAccount(FragmentActivity activity) {
        return false;
    }

    public boolean handleLoginRedirect(FragmentActivity activity) {
        return false;
    }

    public void handleLoginStart(FragmentActivity activity) {
    }

    public void handleSmsError(FragmentActivity activity, Throwable throwable) {
    }

    public void handleLoginError(FragmentActivity activity, Throwable throwable) {
    }

    public void handleThirdPartyStart(FragmentActivity activity) {
    }

    public void handleCodeSent(FragmentActivity activity) {
    }

    public void onLoginComplete(FragmentActivity activity) {
    }
}
