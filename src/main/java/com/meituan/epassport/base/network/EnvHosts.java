package com.meituan.epassport.base.network;

/**
 * The gateway host of each environment, by the index that EPassportSdkManager.setEnv takes:
 * 0 development, 1 test, 2 staging, 3 pre-release, 4 online.
 */
public final class EnvHosts {

    public static final String[] hosts = {
            "account-gateway.dev.example",
            "account-gateway.test.example",
            "account-gateway.st.example",
            "account-gateway.ppe.example",
            "account-gateway.example"
    };

    private EnvHosts() {
    }
}
