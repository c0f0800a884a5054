package com.dianping.dataservice.mapi.utils;

/**
 * Switches of the MAPI client: the risk component and the captcha check of 452 answers are on.
 */
public class MApiConfig {
    private static final MApiConfig INSTANCE = new MApiConfig();

    public static MApiConfig getInstance() {
        return INSTANCE;
    }

    public boolean isRiskEnabled() {
        return true;
    }

    public boolean isYodaInterceptEnabled() {
        return true;
    }
}
