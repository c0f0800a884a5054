package com.meituan.epassport.base.network;

import java.net.URI;

/**
 * The gateway host of each environment, by the index that EPassportSdkManager.setEnv takes:
 * 0 development, 1 test, 2 staging, 3 pre-release, 4 online.
 * <p>
 * The system property {@link #GATEWAY_PROPERTY}, when it holds "scheme://host[:port]", names one
 * gateway that every environment uses instead of its own (a gateway on this machine, such as the
 * sign-in stand-in): {@link #host} and {@link #scheme} read it on each call, so whichever
 * environment the app picks reaches it.
 */
public final class EnvHosts {

    public static final String GATEWAY_PROPERTY = "epassport.gateway";

    public static final String[] hosts = {
            "account-gateway.dev.example",
            "account-gateway.test.example",
            "account-gateway.st.example",
            "account-gateway.ppe.example",
            "account-gateway.example"
    };

    private EnvHosts() {
    }

    /** The gateway host (with its port, if any) of env; an out-of-range env counts as 0. */
    public static String host(int env) {
        URI gateway = gateway();
        if (gateway != null) {
            return gateway.getRawAuthority();
        }
        return hosts[env < 0 || env >= hosts.length ? 0 : env];
    }

    /** The scheme of env's gateway: https for online (4), http for the others. */
    public static String scheme(int env) {
        URI gateway = gateway();
        if (gateway != null) {
            return gateway.getScheme();
        }
        return env == 4 ? "https" : "http";
    }

    /** The gateway that the property names, or null when it is unset or has no scheme or host. */
    private static URI gateway() {
        String value = System.getProperty(GATEWAY_PROPERTY, "").trim();
        if (value.isEmpty()) {
            return null;
        }
        try {
            URI uri = new URI(value);
            return uri.getScheme() != null && uri.getRawAuthority() != null ? uri : null;
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }
}
