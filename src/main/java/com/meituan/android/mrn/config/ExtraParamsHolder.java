/*
 * Returns the manager's ExtraParams if it is set, and otherwise one lazily created default whose
 * map is null.
 */
package com.meituan.android.mrn.config;

import java.util.Map;

/**
 * mrn需要的额外参数
 */
public class ExtraParamsHolder {

    private static volatile DefaultExtraParams defaultExtraParams;

    public static ExtraParams getExtraParams() {
        if (MRNConfigManager.getInstance().getExtraParams() != null) {
            return MRNConfigManager.getInstance().getExtraParams();
        }
        // Locks on ExtraParams.class rather than this holder, and the null check runs inside the
        // lock, so at most one default is created.
        synchronized (ExtraParams.class) {
            if (defaultExtraParams == null) {
                defaultExtraParams = new DefaultExtraParams();
            }
            return defaultExtraParams;
        }
    }

    private static class DefaultExtraParams implements ExtraParams {

        @Override
        public Map<String, String> getExtraParams() {
            return null;
        }
    }
}
