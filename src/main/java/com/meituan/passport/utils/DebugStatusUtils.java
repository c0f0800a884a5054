/*
 * Both methods pass debug behaviour to the first IPassportProvider registered under the
 * passport.status.debug key. When the lookup fails or no usable provider exists, checkDebug
 * reports false and rethrowIfDebug does nothing.
 */
package com.meituan.passport.utils;

import com.meituan.passport.api.IPassportProvider;

import java.util.List;

public class DebugStatusUtils {

    private static final String DEBUG_SPACENAME = "passport.status.debug";

    public static boolean checkDebug() {
        List<IPassportProvider> providers;
        try {
            providers = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(IPassportProvider.class, DEBUG_SPACENAME);
        } catch (Exception e) {
            // A lookup failure is treated as not-debug rather than passed to the caller.
            return false;
        }
        if (!com.sankuai.common.utils.CollectionUtils.isEmpty(providers) && providers.size() > 0) {
            IPassportProvider provider = providers.get(0);
            if (provider != null) {
                // The provider's answer is reported as the debug status
                return provider.isDebug();
            }
        }
        return false;
    }

    /**
     * Whether the throwable escapes is left to the provider's throwExceptionIfDebug; when no
     * provider is found the method returns without throwing.
     */
    public static void rethrowIfDebug(Throwable throwable) {
        List<IPassportProvider> providers = null;
        try {
            providers = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(IPassportProvider.class, DEBUG_SPACENAME);
        } catch (Exception e) {
        }
        if (!com.sankuai.common.utils.CollectionUtils.isEmpty(providers) && providers.size() > 0) {
            IPassportProvider provider = providers.get(0);
            if (provider != null) {
                provider.throwExceptionIfDebug(throwable);
            }
        }
    }

}
