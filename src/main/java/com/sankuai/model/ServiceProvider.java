/*
 * Source of the shared collaborators that JSON handlers need: notifier, DAO session, HTTP client,
 * user account, base config, CIP storage and Gson provider.
 */
package com.sankuai.model;

import com.meituan.android.cipstorage.CIPStorageCenter;

import com.sankuai.model.notify.UriObserverRegistry;

import org.apache.http.client.HttpClient;

public interface ServiceProvider {
    public UriObserverRegistry getNotifier();

    public de.greenrobot.dao.c getDaoSession();

    public HttpClient getHttpClient();

    public UserAccount getUserInfo();

    public BaseConfig getBaseConfig();

    public CIPStorageCenter getCipStorage();

    public GsonProvider getGsonProvider();
}
