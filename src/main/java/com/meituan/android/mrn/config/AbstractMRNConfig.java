/*
 * Gives fixed defaults for the optional parts of MRNConfig: debug, offline, login and feature
 * checks return false, and token and language return null. Subclasses still have to implement
 * every other MRNConfig method.
 */
package com.meituan.android.mrn.config;

public abstract class AbstractMRNConfig implements MRNConfig {
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public String getUserToken() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        return false;
    }
}
