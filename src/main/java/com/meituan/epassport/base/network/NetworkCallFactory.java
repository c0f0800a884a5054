/*
 * Retrofit raw call factory that holds an OkHttp-based factory and an NV-network-based factory and
 * gives each request to one of them by a mutable flag. The flag starts on OkHttp.
 * RetrofitServiceFactory.getService sets it again on every service lookup.
 */
package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.squareup.okhttp.OkHttpClient;

public class NetworkCallFactory implements com.sankuai.meituan.retrofit2.raw.RawCall.Factory {
    private OkHttpCallFactory okHttpCallFactory;
    private NvNetworkCallFactory nvCallFactory;
    private boolean useNvNetwork = false;

    private NetworkCallFactory(OkHttpClient okHttpClient, NVDefaultNetworkService networkService) {
        // Both underlying factories are built up front, so switching between them is only a flag
        // change.
        okHttpCallFactory = OkHttpCallFactory.create(okHttpClient);
        nvCallFactory = NvNetworkCallFactory.create(networkService);
    }

    public static NetworkCallFactory create(OkHttpClient okHttpClient, NVDefaultNetworkService networkService) {
        return new NetworkCallFactory(okHttpClient, networkService);
    }

    public void setUseNvNetwork(boolean useNvNetwork) {
        this.useNvNetwork = useNvNetwork;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawCall get(Request f0) {
        // The flag is read when each raw call is created, so a change affects only calls created
        // afterwards.
        if (useNvNetwork) {
            return nvCallFactory.get(f0);
        } else {
            return okHttpCallFactory.get(f0);
        }
    }
}
