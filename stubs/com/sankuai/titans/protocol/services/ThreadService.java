// Stand-in for the web container's service protocol: runs background work under a name.
package com.sankuai.titans.protocol.services;

public interface ThreadService {
    void execute(String name, Runnable task);
}
