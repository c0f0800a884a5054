/*
 * Forwards each NationCertificateService call to a delegate fixed at construction. The delegate is
 * the provider's createNationCertificate result when ThirdPartyManager reports the provider
 * enabled, otherwise a private no-op. With the no-op, verification and loading calls do nothing
 * and getCertificateNo returns null, so callers must handle a null certificate number.
 */
package com.meituan.epassport.base.thirdparty.nationcertificate;

import com.meituan.epassport.base.thirdparty.ThirdPartyManager;

public class NationCertificateProxy implements NationCertificateService {

    private final NationCertificateService delegate;

    public NationCertificateProxy(NationCertificateArgs args) {
        // Decided once per proxy. With the flag on and no provider registered, getProvider throws
        // IllegalStateException here.
        this.delegate = ThirdPartyManager.isProviderEnabled()
                ? ThirdPartyManager.getProvider().createNationCertificate(args)
                : new NoOpNationCertificate();
    }

    @Override
    public void dismissLoading() {
        delegate.dismissLoading();
    }

    @Override
    public String getCertificateNo() {
        return delegate.getCertificateNo();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        delegate.setLoadingVisible(visible);
    }

    @Override
    public void startVerification() {
        delegate.startVerification();
    }

    private static class NoOpNationCertificate implements NationCertificateService {

        @Override
        public void dismissLoading() {

        }

        @Override
        public String getCertificateNo() {
            return null;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void setLoadingVisible(boolean visible) {

        }

        @Override
        public void startVerification() {

        }
    }
}
