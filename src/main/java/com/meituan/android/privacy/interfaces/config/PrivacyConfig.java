package com.meituan.android.privacy.interfaces.config;

/** The privacy settings the guard was started with. */
public interface PrivacyConfig {
    /** Finds the config item of a permission for a business. */
    interface Resolver {
    }
}
