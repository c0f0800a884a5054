package com.rallavik.android.i18n.client.manager;

import com.sankuai.meituan.retrofit2.f0;
import com.rallavik.android.i18n.client.policy.BackoffPolicy;

public interface RetryPolicyResolver {
    BackoffPolicy get(f0 request);
}
