/*
 * Holds a service's enabled, background and retryable flags, a tag and a target class. It is
 * created only through the nested builder, whose values the private constructor copies field by
 * field. The getters only read, so a built config does not change afterward.
 */
package com.dianping.core;

public class ServiceConfig {
    private boolean enabled;
    private final String tag;
    private final boolean background;
    private final boolean retryable;
    private final Class<?> targetClass;

    private ServiceConfig(ServiceConfigBuilder builder) {
        enabled = builder.enabled;
        tag = builder.tag;
        background = builder.background;
        retryable = builder.retryable;
        targetClass = builder.targetClass;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * Defaults are all flags false, an empty tag and a null target class. Each setter returns the
     * builder for chaining, and each build() call creates a new config from the builder's current
     * values.
     */
    public static class ServiceConfigBuilder {
        private boolean enabled = false;
        private String tag = "";
        private boolean background = false;
        private boolean retryable = false;
        private Class<?> targetClass = null;

        public ServiceConfig build() {
            return new ServiceConfig(this);
        }

        public ServiceConfigBuilder setBackground(boolean background) {
            this.background = background;
            return this;
        }

        public ServiceConfigBuilder setRetryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public ServiceConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
