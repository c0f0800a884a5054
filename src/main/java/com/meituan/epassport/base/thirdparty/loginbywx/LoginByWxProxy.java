/*
 * Forwards each LoginByWxService call to a delegate fixed at construction. The delegate is the
 * provider's createLoginByWx result when ThirdPartyManager reports the provider enabled, otherwise
 * a private no-op whose actions do nothing and whose getAuthorizationCode returns null.
 */
package com.meituan.epassport.base.thirdparty.loginbywx;

import android.net.Uri;

import com.meituan.epassport.base.thirdparty.ThirdPartyManager;

public class LoginByWxProxy implements LoginByWxService {

    private final LoginByWxService delegate;

    public LoginByWxProxy(LoginByWxArgs args, int requestCode, Uri redirectUri) {
        // The flag is read only here, so a later init does not change an existing proxy. If the
        // flag is on but no provider was registered, getProvider throws IllegalStateException from
        // this constructor.
        this.delegate = ThirdPartyManager.isProviderEnabled()
                ? ThirdPartyManager.getProvider().createLoginByWx(args, requestCode, redirectUri)
                : new NoOpLoginByWx();
    }

    @Override
    public void dismissLoading() {
        delegate.dismissLoading();
    }

    @Override
    public String getAuthorizationCode() {
        return delegate.getAuthorizationCode();
    }

    @Override
    public void startAuthorization() {
        delegate.startAuthorization();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        delegate.setLoadingVisible(visible);
    }

    private static class NoOpLoginByWx implements LoginByWxService {

        @Override
        public void dismissLoading() {

        }

        @Override
        public String getAuthorizationCode() {
            return null;
        }

        @Override
        public void startAuthorization() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void setLoadingVisible(boolean visible) {

        }
    }
}
