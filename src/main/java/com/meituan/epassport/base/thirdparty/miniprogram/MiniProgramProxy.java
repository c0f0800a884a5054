/*
 * Forwards each MiniProgramService call to a delegate fixed at construction. The delegate is the
 * provider's createMiniProgram result when the provider flag is on, otherwise a private no-op that
 * ignores events and loading changes.
 */
package com.meituan.epassport.base.thirdparty.miniprogram;

import com.meituan.epassport.base.thirdparty.ThirdPartyManager;

public class MiniProgramProxy implements MiniProgramService {

    private final MiniProgramService delegate;

    public MiniProgramProxy(MiniProgramArgs args) {
        // The flag is read only here, so a later init never replaces this delegate. If the flag is
        // on but init passed no provider, getProvider throws here.
        this.delegate = ThirdPartyManager.isProviderEnabled()
                ? ThirdPartyManager.getProvider().createMiniProgram(args)
                : new NoOpMiniProgram();
    }

    @Override
    public void reportEvent(String action, String eventName, int value) {
        delegate.reportEvent(action, eventName, value);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void dismissLoading() {
        delegate.dismissLoading();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        delegate.setLoadingVisible(visible);
    }

    private static class NoOpMiniProgram implements MiniProgramService {

        @Override
        public void reportEvent(String action, String eventName, int value) {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void setLoadingVisible(boolean visible) {

        }
    }
}
