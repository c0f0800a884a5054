/*
 * Holds the recovery settings for caught crashes, built through the nested Builder, which starts
 * with auto recovery, background and sub-thread recovery off, an empty schema and no class. build
 * copies the Builder's current values into a new config, so later Builder calls do not change
 * configs already built. Schema and class are set through mutually clearing setters, so at most
 * one of them is non-null unless neither was set.
 */
package com.dianping.core;

public class CatchRecoverConfig {

    //default is false
    private boolean autoRecover;

    //default is schema blank
    private final String recoverSchema;

    //default is false
    private final boolean recoverInBackground;

    /**
     * Defaults to false through the Builder, like the background flag.
     */
    private final boolean recoverInSubThread;

    //default is null
    private final Class<?> recoverClazz;

    /**
     * Private, so instances come only from Builder.build, which passes itself in to be copied
     * field by field.
     */
    private CatchRecoverConfig(Builder builder) {
        this.autoRecover = builder.autoRecover;
        this.recoverSchema = builder.recoverSchema;
        this.recoverInBackground = builder.recoverInBackground;
        this.recoverInSubThread = builder.recoverInSubThread;
        this.recoverClazz = builder.recoverClazz;
    }

    public boolean isAutoRecover() {
        return autoRecover;
    }

    public void setAutoRecover(boolean autoRecover) {
        this.autoRecover = autoRecover;
    }

    public String getRecoverSchema() {
        return recoverSchema;
    }

    public boolean isRecoverInBackground() {
        return recoverInBackground;
    }

    public boolean isRecoverInSubThread() {
        return recoverInSubThread;
    }

    public Class<?> getRecoverClazz() {
        return recoverClazz;
    }


    /**
     * Each setter returns the same Builder so calls can be chained before build.
     */
    public static class Builder {

        private boolean autoRecover = false;

        private String recoverSchema = "";

        private boolean recoverInBackground = false;

        private boolean recoverInSubThread = false;

        private Class<?> recoverClazz = null;

        public Builder setAutoRecovery(boolean autoRecovery) {
            this.autoRecover = autoRecovery;
            return this;
        }

        /**
         * Whichever of setRecoverSchema and setRecoverClazz runs last wins; after setRecoverClazz,
         * getRecoverSchema returns null rather than the empty default.
         */
        public Builder setRecoverSchema(String schema) {
            this.recoverSchema = schema;
            // schema and class are exclusive
            this.recoverClazz = null;
            return this;
        }

        public Builder recoverInBackground(boolean inBackground) {
            this.recoverInBackground = inBackground;
            return this;
        }

        public Builder recoverInSubThread(boolean inSubThread) {
            this.recoverInSubThread = inSubThread;
            return this;
        }

        public Builder setRecoverClazz(Class<?> recoverActivity) {
            this.recoverClazz = recoverActivity;
            // schema and class are exclusive
            this.recoverSchema = null;
            return this;
        }

        /**
         * Each call creates a new config, so one Builder can produce several configs with
         * different settings.
         */
        public CatchRecoverConfig build() {
            return new CatchRecoverConfig(this);
        }

    }

}
