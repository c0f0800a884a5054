/*
 * Supplies a parameter to the clickaction framework by asking DynamicAccountLoginFragment:
 * getParam calls the static supplyParam with the bound fragment on every request.
 */
package com.meituan.passport.login.fragment;

final class DynamicAccountLoginParamSupplier implements com.meituan.passport.clickaction.ParamProvider {
    private final DynamicAccountLoginFragment fragment;

    private DynamicAccountLoginParamSupplier(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }

    public static com.meituan.passport.clickaction.ParamProvider create(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        return new DynamicAccountLoginParamSupplier(dynamicAccountLoginFragment);
    }

    @Override
    public final Object getParam() {
        return DynamicAccountLoginFragment.supplyParam(this.fragment);
    }
}
