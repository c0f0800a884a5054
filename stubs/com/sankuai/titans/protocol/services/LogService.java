// Stand-in for the web container's service protocol: one named logger of the container's log.
package com.sankuai.titans.protocol.services;

public interface LogService {
    void warn(String code, String message);

    void info(String code, String message);
}
