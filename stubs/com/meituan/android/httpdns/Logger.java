// Stand-in for the maker's HTTP-DNS SDK (its DNS service cannot be had here): where lookups are
// logged; DEFAULT writes to the Android log.
package com.meituan.android.httpdns;

public interface Logger {
    Logger DEFAULT = new Logger() {
        @Override
        public void log(String msg) {
            android.util.Log.d("httpdns", msg);
        }
    };

    void log(String msg);
}
