// Stand-in for the web container's plugin protocol: the host activity's lifecycle, told to a plugin.
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.HostContext;

public interface ActivityListener {
    void onActivityCreated(HostContext context);

    void onActivityResumed(HostContext context);

    void onActivityPaused(HostContext context);

    void onActivityDestroyed(HostContext context);
}
