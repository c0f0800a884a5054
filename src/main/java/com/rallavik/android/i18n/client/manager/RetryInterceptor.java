package com.rallavik.android.i18n.client.manager;

import com.sankuai.meituan.retrofit2.f0;
import com.sankuai.meituan.retrofit2.u;
import com.rallavik.android.i18n.client.policy.BackoffPolicy;
import com.rallavik.android.i18n.util.I18nLogger;

import java.io.IOException;

public class RetryInterceptor implements u {
    private RetryPolicyProvider retryPolicyProvider;

    public RetryInterceptor(RetryPolicyProvider retryPolicyProvider) {
        this.retryPolicyProvider = retryPolicyProvider;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.b intercept(u.a chain) throws IOException {
        f0 request = chain.request();
        String requestUrl = request.q();
        BackoffPolicy retryPolicy = retryPolicyProvider.getPolicy(request);
        // 按退避策略重试，延迟不大于 0 时抛出原异常
        while (true) {
            try {
                return chain.a(request);
            } catch (IOException e) {
                int waitTime = retryPolicy == null ? 0 : retryPolicy.nextDelay();
                if (waitTime <= 0) {
                    throw e;
                } else {
                    I18nLogger.error(e, "", waitTime, requestUrl);
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
