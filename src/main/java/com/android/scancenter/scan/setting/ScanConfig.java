package com.android.scancenter.scan.setting;

import com.android.scancenter.scan.data.BleDevice;
import com.android.scancenter.scan.fliter.FilterResult;

/**
 * How long a scan runs (timeout in ms; 0 or less never ends), the delay of batch reports, whether
 * batch mode is forced on hardware that reports no batch support, and which devices are accepted.
 */
public class ScanConfig {

    /**
     * Returns null to drop a device, or a result that may also stop the scan.
     */
    public interface Filter {
        FilterResult<BleDevice> accept(BleDevice device);
    }

    /**
     * Accepts every device and never stops the scan.
     */
    public static final Filter ACCEPT_ALL = new Filter() {
        @Override
        public FilterResult<BleDevice> accept(BleDevice device) {
            return new FilterResult<>(device, false);
        }
    };

    private final long timeout;
    private final long reportDelay;
    private final boolean batchForced;
    private final Filter filter;

    private ScanConfig(Builder builder) {
        this.timeout = builder.timeout;
        this.reportDelay = builder.reportDelay;
        this.batchForced = builder.batchForced;
        this.filter = builder.filter;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getReportDelay() {
        return reportDelay;
    }

    public boolean isBatchForced() {
        return batchForced;
    }

    public Filter getFilter() {
        return filter;
    }

    public static class Builder {
        private long timeout;
        private long reportDelay;
        private boolean batchForced;
        private Filter filter = ACCEPT_ALL;

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setReportDelay(long reportDelay) {
            this.reportDelay = reportDelay;
            return this;
        }

        public Builder setBatchForced(boolean batchForced) {
            this.batchForced = batchForced;
            return this;
        }

        public Builder setFilter(Filter filter) {
            this.filter = filter == null ? ACCEPT_ALL : filter;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
