package com.android.scancenter.scan.setting;

/**
 * One scan request: its tag (for stopScanByTag), its type (2 low latency, 3 batch, others
 * balanced), its config and its result options. Settings are compared by identity, so each start
 * needs its own setting object.
 */
public class ScanSetting {

    /**
     * Which results a setting gets and how: advertiseFlags is a mask (2 connectable, 4
     * non-connectable; 6 or more takes all), cacheSize bounds the de-duplication cache,
     * filterDuplicates drops devices already seen, mainThreadCallback also reports each new device
     * on the main thread.
     */
    public static class ScanOptions {
        private final int advertiseFlags;
        private final int cacheSize;
        private final boolean filterDuplicates;
        private final boolean mainThreadCallback;

        public ScanOptions(int advertiseFlags, int cacheSize, boolean filterDuplicates, boolean mainThreadCallback) {
            this.advertiseFlags = advertiseFlags;
            this.cacheSize = cacheSize;
            this.filterDuplicates = filterDuplicates;
            this.mainThreadCallback = mainThreadCallback;
        }

        /**
         * All results, reported on the main thread too.
         */
        public static ScanOptions create(boolean filterDuplicates, int cacheSize) {
            return new ScanOptions(6, cacheSize, filterDuplicates, true);
        }

        public int getAdvertiseFlags() {
            return advertiseFlags;
        }

        public int getCacheSize() {
            return cacheSize;
        }

        public boolean isFilterDuplicates() {
            return filterDuplicates;
        }

        public boolean isMainThreadCallback() {
            return mainThreadCallback;
        }
    }

    private final String tag;
    private final int scanType;
    private final ScanConfig scanConfig;
    private final ScanOptions advertiseSetting;

    private ScanSetting(Builder builder) {
        this.tag = builder.tag;
        this.scanType = builder.scanType;
        this.scanConfig = builder.scanConfig;
        this.advertiseSetting = builder.advertiseSetting;
    }

    public String getTag() {
        return tag;
    }

    public int getScanType() {
        return scanType;
    }

    public ScanConfig getScanConfig() {
        return scanConfig;
    }

    public ScanOptions getAdvertiseSetting() {
        return advertiseSetting;
    }

    public static class Builder {
        private final ScanConfig scanConfig;
        private String tag = "";
        private int scanType = 1;
        private ScanOptions advertiseSetting = ScanOptions.create(true, 50);

        public Builder(ScanConfig scanConfig) {
            this.scanConfig = scanConfig == null ? new ScanConfig.Builder().build() : scanConfig;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setScanType(int scanType) {
            this.scanType = scanType;
            return this;
        }

        public Builder setAdvertiseSetting(ScanOptions advertiseSetting) {
            this.advertiseSetting = advertiseSetting;
            return this;
        }

        public ScanSetting build() {
            return new ScanSetting(this);
        }
    }
}
