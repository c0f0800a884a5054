// Stand-in for the RN navigation library's MonitorService (not among the sources): where a host
// reports bundle load and first-content times.
package com.meituan.rn.navigation.monitor;

public interface MonitorService {
    void report(long timestamp, String command, int duration, int requestBytes, int code);
}
