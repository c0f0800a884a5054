/*
 * Exposes one shared NvClientFactory whose methods delegate straight to NvClients: createNvClient
 * goes to createClient, and createNvClientByKey goes to getClientByKey.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.NetOptions;

public class NvClientSingleton
{
    public static NvClientFactory getInstance() {
        return NvClientHolder.instance;
    }

    private static class NvClientHolder
    {
        /**
         * The JVM runs this initializer once, when NvClientHolder is first touched by
         * getInstance(), so every caller gets the same factory object.
         */
        private static NvClientFactory instance = createInstance();
        private static NvClientFactory createInstance() {
            return new NvClientFactory() {
                @Override
                public NVDefaultNetworkService createNvClient(final NetOptions netOptions) {
                    return NvClients.createClient(netOptions);
                }
                
                @Override
                public NVDefaultNetworkService createNvClientByKey(final String key) {
                    return NvClients.getClientByKey(key);
                }
            };
        }
    }
}
