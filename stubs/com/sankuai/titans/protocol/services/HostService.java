// Stand-in for the web container's service protocol: the host app's own service, of which the
// built code calls nothing.
package com.sankuai.titans.protocol.services;

public interface HostService {
}
