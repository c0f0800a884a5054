/*
 * Process-wide registry that hands out shared collaborators by asking a delegate provider and
 * caching each non-null answer. Every accessor is synchronized on the single instance, so each
 * lookup and its caching happen together. Until a delegate is set, every accessor returns null.
 */
package com.sankuai.model;

import com.meituan.android.cipstorage.CIPStorageCenter;

import com.sankuai.model.notify.UriObserverRegistry;

import org.apache.http.client.HttpClient;

public class ServiceLocator implements ServiceProvider {

    private static final ServiceLocator instance = new ServiceLocator();
    /**
     * Replacing the delegate affects only values not yet cached. Anything already fetched keeps
     * coming from the cache.
     */
    private ServiceProvider delegate;
    private UriObserverRegistry notifier;
    private de.greenrobot.dao.c daoSession;
    private HttpClient httpClient;
    private UserAccount userAccount;
    private BaseConfig baseConfig;
    private CIPStorageCenter cipStorage;
    private GsonProvider gsonProvider;

    /**
     * Protected so a subclass can exist, while getInstance always returns the one static instance.
     */
    protected ServiceLocator() {

    }

    public static ServiceLocator getInstance() {
        return ServiceLocator.instance;
    }

    public synchronized void setDelegate(ServiceProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized UriObserverRegistry getNotifier() {
        // A null answer is not cached, so later calls ask the delegate again; e.g. a delegate that
        // returns null and then a registry yields the registry on the second call. Each getter
        // below follows the same pattern.
        if (notifier == null && delegate != null) {
            notifier = delegate.getNotifier();
        }

        return notifier;
    }

    @Override
    public synchronized de.greenrobot.dao.c getDaoSession() {
        if (daoSession == null && delegate != null) {
            daoSession = delegate.getDaoSession();
        }

        return daoSession;
    }

    @Override
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null && delegate != null) {
            httpClient = delegate.getHttpClient();
        }

        return httpClient;
    }

    @Override
    public synchronized UserAccount getUserInfo() {
        if (userAccount == null && delegate != null) {
            userAccount = delegate.getUserInfo();
        }

        return userAccount;
    }

    @Override
    public synchronized BaseConfig getBaseConfig() {
        if (baseConfig == null && delegate != null) {
            baseConfig = delegate.getBaseConfig();
        }

        return baseConfig;
    }

    @Override
    public synchronized CIPStorageCenter getCipStorage() {
        if (cipStorage == null && delegate != null) {
            cipStorage = delegate.getCipStorage();
        }

        return cipStorage;
    }

    @Override
    public synchronized GsonProvider getGsonProvider() {
        if (gsonProvider == null && delegate != null) {
            gsonProvider = delegate.getGsonProvider();
        }

        return gsonProvider;
    }

}
