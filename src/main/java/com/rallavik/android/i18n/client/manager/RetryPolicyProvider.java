/*
 * Supplies the backoff policy per request: the resolver's answer when a resolver is set, otherwise
 * a new ExponentialBackoff built on every call.
 */
package com.rallavik.android.i18n.client.manager;

import com.sankuai.meituan.retrofit2.Request;
import com.rallavik.android.i18n.client.policy.BackoffPolicy;
import com.rallavik.android.i18n.client.policy.ExponentialBackoff;

public final class RetryPolicyProvider {
    private int defaultTimeout = 30;
    private int maxTimeout = 300;
    private int cacheExpiry = 6 * 60 * 60;

    private RetryPolicyResolver policyResolver;

    public BackoffPolicy getPolicy(Request request) {
        if (policyResolver != null) {
            // A resolver returning null makes RetryInterceptor skip retries for that request.
            return policyResolver.get(request);
        }
        return new ExponentialBackoff(3, 3000, 300);
    }
}
