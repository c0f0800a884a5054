/*
 * Contract for obtaining NVDefaultNetworkService clients, either built from NetOptions or looked
 * up by a string key.
 */
package com.sankuai.meituan.kernel.net.singleton;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.NetOptions;

public interface NvClientFactory
{
    NVDefaultNetworkService createNvClient(NetOptions options);

    NVDefaultNetworkService createNvClientByKey(String key);
}
