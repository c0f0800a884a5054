// Stand-in for the web container's service protocol: hands out the container log's named loggers.
package com.sankuai.titans.protocol.services;

public interface LogManager {
    LogService getLogger(String name);
}
