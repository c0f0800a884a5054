package com.dianping.dataservice.mapi;

/**
 * Holds the app's provider of the token and the headers that every MAPI call carries.
 */
public class MApiServiceConfig {
    private static volatile MApiServiceProvider provider;

    public static void config(MApiServiceProvider serviceProvider) {
        provider = serviceProvider;
    }

    public static MApiServiceProvider getProvider() {
        return provider;
    }
}
