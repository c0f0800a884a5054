/*
 * Retries an HTTP call that throws IOException, sleeping between attempts for as long as the
 * request's BackoffPolicy says. It gives up and rethrows the latest exception once the delay is
 * zero or less.
 */
package com.rallavik.android.i18n.client.manager;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.rallavik.android.i18n.client.policy.BackoffPolicy;
import com.rallavik.android.i18n.util.I18nLogger;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    private RetryPolicyProvider retryPolicyProvider;

    public RetryInterceptor(RetryPolicyProvider retryPolicyProvider) {
        this.retryPolicyProvider = retryPolicyProvider;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String requestUrl = request.url();
        // Fetched once per intercepted request, so every retry of this request draws its delays
        // from the same policy object.
        BackoffPolicy retryPolicy = retryPolicyProvider.getPolicy(request);
        // 按退避策略重试，延迟不大于 0 时抛出原异常
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // A null policy yields 0, so the first failure is rethrown with no retry.
                int waitTime = retryPolicy == null ? 0 : retryPolicy.nextDelay();
                if (waitTime <= 0) {
                    throw e;
                } else {
                    I18nLogger.error(e, "", waitTime, requestUrl);
                    try {
                        // An interrupt during the wait is printed and the loop retries at once.
                        Thread.sleep(waitTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
