/*
 * Exposes DynamicAccountLoginFragment's paramValue field as a ParamProvider, so clickaction code
 * can read it without touching the fragment directly.
 */
package com.meituan.passport.login.fragment;

final class DynamicAccountLoginParamValue implements com.meituan.passport.clickaction.ParamProvider {
    private final DynamicAccountLoginFragment fragment;

    private DynamicAccountLoginParamValue(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        this.fragment = dynamicAccountLoginFragment;
    }

    public static com.meituan.passport.clickaction.ParamProvider create(DynamicAccountLoginFragment dynamicAccountLoginFragment) {
        return new DynamicAccountLoginParamValue(dynamicAccountLoginFragment);
    }

    @Override
    public final Object getParam() {
        // The field is read on each call, not copied at create time, so later updates to
        // paramValue are seen.
        return this.fragment.paramValue;
    }
}
