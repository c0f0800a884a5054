package com.sankuai.meituan.kernel.net.singleton;

import com.dianping.nvnetwork.k;
import com.sankuai.meituan.kernel.net.NetOptions;

/**
 * Produces clients either built from options or looked up by key.
 */
public interface NvClientFactory
{
    k createNvClient(NetOptions options);

    k createNvClientByKey(String key);
}
