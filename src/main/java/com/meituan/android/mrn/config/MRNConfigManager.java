/*
 * Holds the process-wide MRN configuration overrides (config, call factory, city config, mapi
 * client, package builder, module config, delegate and extra params) in one lazily created
 * singleton. The resolvers, the holder and MRNConfigLoader read these getters first and treat null
 * as "not configured", then fall back to the config delegate or a default.
 */
package com.meituan.android.mrn.config;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.city.CityConfig;
import com.meituan.android.mrn.module.ModuleConfig;
import com.meituan.android.mrn.utils.RetrofitConfigFactory;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall.CallFactory;

public final class MRNConfigManager {

    // 单例
    private static volatile MRNConfigManager instance;

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when several
     * threads make their first call at once.
     */
    public static final MRNConfigManager getInstance() {
        if (instance == null) {
            synchronized (MRNConfigManager.class) {
                if (instance == null) {
                    instance = new MRNConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * The private constructor makes getInstance the only way to get a manager.
     */
    private MRNConfigManager() {

    }

    // 配置项列表
    private MRNConfig config;
    /**
     * Like the fields below, this field is returned as is by its getter, and a null value sends
     * callers to their fallback path.
     */
    private CallFactory callFactory;
    private CityConfig cityConfig;
    private Converter.Factory retrofitConfig;
    private ApiRequest2 mapiClient;
    private IMRNPackageBuilder packageBuilder;
    private ModuleConfig moduleConfig;
    private ConfigDelegate delegate;
    private ExtraParams extraParams;

    public MRNConfig getConfig() {
        return config;
    }

    public CallFactory getCallFactory() {
        return callFactory;
    }

    public CityConfig getCityConfig() {
        return cityConfig;
    }

    public Converter.Factory getRetrofitConfig() {
        // The converter factory is the only field given a default here. It is built on the first
        // call and cached for later ones.
        if (retrofitConfig == null) {
            retrofitConfig = RetrofitConfigFactory.createConverterFactory();
        }
        return retrofitConfig;
    }

    public ApiRequest2 getMapiClient() {
        return mapiClient;
    }

    public IMRNPackageBuilder getPackageBuilder() {
        return packageBuilder;
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }

    public ConfigDelegate getDelegate() {
        return delegate;
    }

    public ExtraParams getExtraParams() {
        return extraParams;
    }
}
