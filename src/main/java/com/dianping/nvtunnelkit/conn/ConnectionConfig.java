/*
 * Holds connection settings that are filled in through the nested Builder. Each Builder field
 * starts with a default, the setters replace those values, and build() passes the Builder to the
 * private constructor, which copies every field. After that the only mutator is setSessionId, so a
 * built config otherwise keeps the values it was given. Several fields, including mode and the
 * reconnect min and max delays, have no Builder setter and always take the Builder default.
 */
package com.dianping.nvtunnelkit.conn;

public class ConnectionConfig {

    private String serverName;
    /**
     * The array is stored and returned by reference, never copied. Changing it through
     * getBackoffSchedule() changes this config and every config built from the same Builder array.
     */
    private int[] backoffSchedule;
    private long heartbeatInterval;
    private int retryCount;
    private ConnectionMode mode;
    private long idleTimeout;
    private long connectTimeout;
    private long readTimeout;
    private long reconnectMinDelay;
    private long reconnectBaseDelay;
    private long reconnectMaxDelay;
    private int bufferSize;
    private int poolSize;
    private long pingInterval;
    private int sendWindow;
    private int retryLimit;
    private boolean verbose;
    private boolean enabled;
    private boolean secure;
    /**
     * Volatile so a value read through isClosed() on another thread is current. In the code shown
     * it is only assigned during construction.
     */
    private volatile boolean closed;
    private boolean autoReconnect;
    private boolean heartbeatEnabled;
    private boolean compressed;
    /**
     * Not set by the Builder; it starts as "" and only ever takes non-null values.
     */
    private String sessionId;

    public static enum ConnectionMode {
        NORMAL, BLOCKING;

    }

    /**
     * The literal values assigned first are then overwritten by the Builder's values, so the
     * effective defaults are the Builder's. sessionId is the only field left at its literal value.
     */
    private ConnectionConfig(Builder builder) {
        super();
        this.sessionId = "";
        this.closed = false;
        this.heartbeatEnabled = false;
        this.autoReconnect = true;
        this.compressed = false;
        this.secure = false;
        this.mode = builder.mode;
        this.connectTimeout = builder.connectTimeout;
        this.idleTimeout = builder.idleTimeout;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.enabled = builder.enabled;
        this.readTimeout = builder.readTimeout;
        this.pingInterval = builder.pingInterval;
        this.retryCount = builder.retryCount;
        this.poolSize = builder.poolSize;
        this.reconnectMaxDelay = builder.reconnectMaxDelay;
        this.reconnectMinDelay = builder.reconnectMinDelay;
        this.reconnectBaseDelay = builder.reconnectBaseDelay;
        // Shares the Builder's array. With the default {1, 1, 2, 5}, every config built by one
        // Builder points at the same array.
        this.backoffSchedule = builder.backoffSchedule;
        this.serverName = builder.serverName;
        this.verbose = builder.verbose;
        this.bufferSize = builder.bufferSize;
        this.closed = builder.closed;
        this.heartbeatEnabled = builder.heartbeatEnabled;
        this.autoReconnect = builder.autoReconnect;
        this.compressed = builder.compressed;
        this.sendWindow = builder.sendWindow;
        this.retryLimit = builder.retryLimit;
        this.secure = builder.secure;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * A null argument is ignored and the previous value is kept. Together with the "" start value,
     * this means getSessionId() never returns null.
     */
    public void setSessionId(String sessionId) {
        if (sessionId == null) {
            return;
        }
        this.sessionId = sessionId;
    }

    public boolean isCompressed() {
        return this.compressed;
    }

    public int getPoolSize() {
        return this.poolSize;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getServerName() {
        return this.serverName;
    }

    /**
     * Returns the internal array itself, so callers must not modify it unless they intend to
     * affect every config that shares it.
     */
    public int[] getBackoffSchedule() {
        return this.backoffSchedule;
    }

    public long getHeartbeatInterval() {
        return this.heartbeatInterval;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    public ConnectionMode getMode() {
        return this.mode;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public int getSendWindow() {
        return this.sendWindow;
    }

    public long getPingInterval() {
        return this.pingInterval;
    }

    public long getReconnectBaseDelay() {
        return this.reconnectBaseDelay;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public boolean isHeartbeatEnabled() {
        return this.heartbeatEnabled;
    }

    public boolean isAutoReconnect() {
        return this.autoReconnect;
    }

    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Each setter stores its argument without checks and returns this, so calls can be chained.
     * Zero, negative or null values pass straight into the built config. The same Builder can call
     * build() again and produces a new, independent config each time, apart from the shared
     * backoffSchedule array.
     */
    public static class Builder {
        /**
         * No setter exists for this field, so every built config has mode NORMAL.
         */
        private ConnectionMode mode = ConnectionMode.NORMAL;
        private boolean enabled = false;
        private boolean verbose = false;
        /**
         * Has no default, so getServerName() returns null unless setServerName() was called.
         */
        private String serverName;
        private long connectTimeout = 30000;
        private long idleTimeout = 60000;
        private long heartbeatInterval = 10000;
        private long readTimeout = 30000;
        private long pingInterval = 25000;
        private int retryCount = 0;
        private int poolSize = 6;
        /**
         * These two have no setters, so built configs always carry 7400 and 3500.
         */
        private long reconnectMaxDelay = 7400;
        private long reconnectMinDelay = 3500;
        private long reconnectBaseDelay = 2000;
        /**
         * One array instance per Builder, handed unchanged to each config it builds.
         */
        private int[] backoffSchedule = {1, 1, 2, 5};
        /**
         * 100 * 1024 = 102400.
         */
        private int bufferSize = 100 * 1024;
        private boolean closed = false;
        private boolean heartbeatEnabled = false;
        private boolean autoReconnect = true;
        private boolean compressed = false;
        private int sendWindow = 512;
        private int retryLimit = 3;
        private boolean secure = false;

        public Builder() {
            super();
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * The array is kept as given, not copied. Later changes the caller makes to it also show
         * up in configs already built.
         */
        public Builder setBackoffSchedule(int[] backoffSchedule) {
            this.backoffSchedule = backoffSchedule;
            return this;
        }


        public Builder setHeartbeatInterval(long heartbeatInterval) {
            this.heartbeatInterval = heartbeatInterval;
            return this;
        }

        public Builder setHeartbeatEnabled(boolean heartbeatEnabled) {
            this.heartbeatEnabled = heartbeatEnabled;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setIdleTimeout(long idleTimeout) {
            this.idleTimeout = idleTimeout;
            return this;
        }

        public Builder setClosed(boolean closed) {
            this.closed = closed;
            return this;
        }

        public Builder setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
            return this;
        }

        public Builder setSendWindow(int sendWindow) {
            this.sendWindow = sendWindow;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public Builder setReconnectBaseDelay(long reconnectBaseDelay) {
            this.reconnectBaseDelay = reconnectBaseDelay;
            return this;
        }

        public Builder setPoolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }

        /**
         * Copies the current values into a new config. Setter calls made afterwards do not affect
         * configs already returned, except through the backoffSchedule array, which they share.
         */
        public ConnectionConfig build() {
            return new ConnectionConfig(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

    }

}
