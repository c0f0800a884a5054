package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fallback white sets: the phone, mail, text and map schemes, and the app's web hosts.
 */
public final class DefaultWhiteSetImpl implements KNBWebManager.IWhiteSet {
    @Override
    public Set<String> getSchemeWhiteSet() {
        return new HashSet<>(Arrays.asList("tel", "mailto", "sms", "geo"));
    }

    @Override
    public Set<String> getHostWhiteSet() {
        return new HashSet<>(Arrays.asList("merchant.example", "merchant-beta.example", "couponhost.example",
                "testcouponhost.example", "reviewsite.example", "livehost.example", "feedback.example", "static.example"));
    }
}
