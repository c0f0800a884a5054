/*
 * Chooses a BackoffPolicy per request; null means no retry.
 */
package com.rallavik.android.i18n.client.manager;

import com.sankuai.meituan.retrofit2.Request;
import com.rallavik.android.i18n.client.policy.BackoffPolicy;

public interface RetryPolicyResolver {
    BackoffPolicy get(Request request);
}
