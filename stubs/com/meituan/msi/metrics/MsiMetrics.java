// Stand-in for the MSI metrics SDK (its package did not come with the sources): logs each API call
// made through a bridge.
package com.meituan.msi.metrics;

import android.util.Log;

public final class MsiMetrics {
    public enum MetricsType {
        MSI, TITANS
    }

    private MsiMetrics() {
    }

    public static void report(Builder builder) {
        Log.d("MsiMetrics", builder.type + ":" + builder.name + " from " + builder.source + (builder.msiCall ? " (msi)" : ""));
    }

    public static final class Builder {
        MetricsType type;
        String source;
        String name;
        boolean msiCall;

        public Builder setType(MetricsType type) {
            this.type = type;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMsiCall(boolean msiCall) {
            this.msiCall = msiCall;
            return this;
        }
    }
}
