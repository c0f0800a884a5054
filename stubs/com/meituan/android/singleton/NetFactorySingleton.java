// Stand-in for the SDK's network factory singleton: keeps the app's network factory, set up once.
package com.meituan.android.singleton;

import android.app.Application;

import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetInitConfig;
import com.sankuai.meituan.kernel.net.NetParams;

public final class NetFactorySingleton {
    private static volatile INetFactory instance;

    private NetFactorySingleton() {
    }

    public static synchronized void init(Application application, INetFactory factory, NetParams params) {
        ContextSingleton.bindInstance(application);
        factory.init(new NetInitConfig().setApplication(application).setParams(params));
        instance = factory;
    }

    public static INetFactory getInstance() {
        return instance;
    }
}
